/*
 * Two error-handling choices: OnErrorDiscard and OnErrorRecover.
 */
package app.log;

public enum ErrorPolicy {

    OnErrorDiscard,
    OnErrorRecover;
}
