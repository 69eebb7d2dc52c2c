// Stand-in for hellocharts' pre-1.5 SimpleValueFormatter (next to the served 1.5.8 classes): the plain number
// formatter of the old API, here the 1.5.8 axis formatter so axes accept it.
package lecho.lib.hellocharts.model;

import lecho.lib.hellocharts.formatter.SimpleAxisValueFormatter;

public class SimpleValueFormatter extends SimpleAxisValueFormatter {
}
