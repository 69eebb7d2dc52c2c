/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalmevel.teams.office;

public class PPtToHtml
{
}
