/*
 * Persistence element that wraps an InvalidTask and reports the fixed type name "InvalidTask".
 */
package app.task;

import t3.utils.persistence.Element;

class InvalidTaskInfo extends Element {
    final InvalidTask task;

    InvalidTaskInfo(InvalidTask task) {
        this.task = task;
    }

    @Override
    public String getType() {
        return "InvalidTask";
    }
}
