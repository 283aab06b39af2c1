package t3.utils.completion;

/**
 * What the caret is in: the arguments of a call or the index of an index access.
 */
public enum Container {
    FunctionCall,
    IndexAccess
}
