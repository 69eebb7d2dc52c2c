/*
 * Declares a public class with no fields or methods.
 */
package com.zalmevel.teams.net;

public class ApiResultCode {

}
