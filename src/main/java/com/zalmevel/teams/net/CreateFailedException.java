/*
 * Unchecked exception with no message or extra state, so callers need not declare it.
 */
package com.zalmevel.teams.net;

public class CreateFailedException extends RuntimeException {
}
