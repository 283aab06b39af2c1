/*
 * Holds the dot of a member access and, when an identifier follows it, a ParseNode with that name.
 */
package t3.utils.query.parser.tree;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * The accessor of a member access: the dot and the member's name, a ParseNode that is missing
 * while it is not typed.
 */
public class PathContext extends ParserRuleContext {

    /**
     * The member's name; null when none follows the dot.
     */
    public ParseNode firstMember() {
        // The only rule-context child, since the dot is a terminal.
        return getRuleContext(ParseNode.class, 0);
    }
}
