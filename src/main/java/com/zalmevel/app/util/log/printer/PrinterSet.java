package com.zalmevel.app.util.log.printer;

/**
 * The printers given to AppLog.init, seen by the Logger as one printer: each line goes to all of them.
 */
public class PrinterSet implements Printer {

    private final Printer[] printers;

    public PrinterSet(Printer... printers) {
        this.printers = printers == null ? new Printer[0] : printers;
    }

    @Override
    public void println(int logLevel, String tag, String msg) {
        for (Printer printer : printers) {
            if (printer != null) {
                printer.println(logLevel, tag, msg);
            }
        }
    }
}
