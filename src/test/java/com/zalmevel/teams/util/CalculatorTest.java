package com.zalmevel.teams.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The formula fields of workflow forms: precedence, brackets, full-width signs and bad input. Under
 * Robolectric: the woven tracking aspect logs what the calculator throws through android.util.Log.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    @Test
    public void evaluatesFormFormula() {
        Calculator calculator = new Calculator();
        calculator.exec("（1.5+2.5）×3-4÷8");
        assertEquals("11.5", calculator.getResult());
    }

    @Test
    public void refusesDivisionByZeroAndBrokenExpressions() {
        Calculator calculator = new Calculator();
        assertThrows(ArithmeticException.class, () -> calculator.exec("1/0"));
        assertThrows(IllegalArgumentException.class, () -> calculator.exec("(1+2"));
    }
}
