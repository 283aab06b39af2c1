/*
 * Each call returns a new XStream that, when reading, accepts classes under the java, t3, app,
 * comparison and org.bson packages.
 */
package t3.utils;

import com.thoughtworks.xstream.XStream;

/**
 * Creates the XStream instances that read and write the program's stored maps.
 */
public class XmlSupport {

    public static XStream createXStream() {
        final XStream xStream = new XStream();
        xStream.allowTypesByWildcard(new String[] {"java.**", "t3.**", "app.**", "comparison.**", "org.bson.**"});
        return xStream;
    }
}
