/*
 * A single-method contract for work that returns an untyped result.
 */
package app.task;

public interface Task2 {

	Object execute();
	
}
