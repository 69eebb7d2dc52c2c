// Stand-in for the vendor module ical4android's Event: one VEVENT of an iCalendar feed, parsed with ical4j.
// fromStream reads every VEVENT and puts the calendar-level properties (e.g. X-WR-CALNAME) into the given map.
package ical4android;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.DtEnd;
import net.fortuna.ical4j.model.property.DtStart;
import net.fortuna.ical4j.model.property.RRule;
import net.fortuna.ical4j.model.property.Transp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Event implements java.io.Serializable {

    public String uid;
    public Integer sequence;
    public DtStart dtStart;
    public DtEnd dtEnd;
    public RRule rRule;
    public String summary;
    public String location;
    public String description;
    public boolean opaque = true;

    public static Event[] fromStream(InputStream stream, Charset charset, Map<String, String> properties)
            throws IOException, InvalidCalendarException {
        Calendar calendar;
        try {
            calendar = new CalendarBuilder().build(new InputStreamReader(stream,
                    charset != null ? charset : StandardCharsets.UTF_8));
        } catch (ParserException e) {
            throw new InvalidCalendarException("Couldn't parse calendar resource", e);
        }
        if (properties != null) {
            for (Object o : calendar.getProperties()) {
                Property p = (Property) o;
                properties.put(p.getName(), p.getValue());
            }
        }
        List<Event> events = new ArrayList<>();
        for (Object o : calendar.getComponents(Component.VEVENT)) {
            events.add(fromVEvent((VEvent) o));
        }
        return events.toArray(new Event[0]);
    }

    private static Event fromVEvent(VEvent vEvent) {
        Event e = new Event();
        if (vEvent.getUid() != null) {
            e.uid = vEvent.getUid().getValue();
        }
        if (vEvent.getSequence() != null) {
            e.sequence = vEvent.getSequence().getSequenceNo();
        }
        e.dtStart = vEvent.getStartDate();
        e.dtEnd = vEvent.getEndDate(true);
        e.rRule = (RRule) vEvent.getProperty(Property.RRULE);
        if (vEvent.getSummary() != null) {
            e.summary = vEvent.getSummary().getValue();
        }
        if (vEvent.getLocation() != null) {
            e.location = vEvent.getLocation().getValue();
        }
        if (vEvent.getDescription() != null) {
            e.description = vEvent.getDescription().getValue();
        }
        Transp transp = vEvent.getTransparency();
        e.opaque = transp == null || !Transp.TRANSPARENT.getValue().equals(transp.getValue());
        return e;
    }
}
