// Stand-in for the vendor module ical4android's InvalidCalendarException: the iCalendar data could not be parsed.
package ical4android;

public class InvalidCalendarException extends Exception {
    public InvalidCalendarException(String message) {
        super(message);
    }

    public InvalidCalendarException(String message, Throwable cause) {
        super(message, cause);
    }
}
