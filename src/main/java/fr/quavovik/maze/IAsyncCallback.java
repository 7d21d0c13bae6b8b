/*
 * Declares two hooks with no arguments and no result, workToDo and onComplete, for an implementer
 * to supply.
 */
package fr.quavovik.maze;

public interface IAsyncCallback {
    void workToDo();
    void onComplete();
}
