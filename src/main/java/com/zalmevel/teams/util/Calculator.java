package com.zalmevel.teams.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Evaluates an arithmetic expression of decimal numbers with + - * / and brackets (also the
 * full-width × ÷ （ ）); getResult gives the value without trailing zeros. An invalid expression or
 * a division by zero throws.
 */
public class Calculator {

	private String mExpression;
	private int mPos;
	private BigDecimal mResult = BigDecimal.ZERO;

	public void exec(String expression) {
		mExpression = expression.replace('×', '*').replace('÷', '/').replace('（', '(').replace('）', ')')
				.replaceAll("\\s+", "");
		mPos = 0;
		BigDecimal value = parseExpression();
		if (mPos != mExpression.length()) {
			throw new IllegalArgumentException("Unexpected '" + mExpression.charAt(mPos) + "' in " + expression);
		}
		mResult = value;
	}

	public String getResult() {
		BigDecimal r = mResult.stripTrailingZeros();
		return r.compareTo(BigDecimal.ZERO) == 0 ? "0" : r.toPlainString();
	}

	private BigDecimal parseExpression() {
		BigDecimal value = parseTerm();
		while (mPos < mExpression.length()) {
			char c = mExpression.charAt(mPos);
			if (c == '+') {
				mPos++;
				value = value.add(parseTerm());
			} else if (c == '-') {
				mPos++;
				value = value.subtract(parseTerm());
			} else {
				break;
			}
		}
		return value;
	}

	private BigDecimal parseTerm() {
		BigDecimal value = parseFactor();
		while (mPos < mExpression.length()) {
			char c = mExpression.charAt(mPos);
			if (c == '*') {
				mPos++;
				value = value.multiply(parseFactor());
			} else if (c == '/') {
				mPos++;
				BigDecimal divisor = parseFactor();
				if (divisor.compareTo(BigDecimal.ZERO) == 0) {
					throw new ArithmeticException("Division by zero");
				}
				value = value.divide(divisor, new MathContext(20, RoundingMode.HALF_UP));
			} else {
				break;
			}
		}
		return value;
	}

	private BigDecimal parseFactor() {
		if (mPos >= mExpression.length()) {
			throw new IllegalArgumentException("Unexpected end of " + mExpression);
		}
		char c = mExpression.charAt(mPos);
		if (c == '-') {
			mPos++;
			return parseFactor().negate();
		}
		if (c == '+') {
			mPos++;
			return parseFactor();
		}
		if (c == '(') {
			mPos++;
			BigDecimal value = parseExpression();
			if (mPos >= mExpression.length() || mExpression.charAt(mPos) != ')') {
				throw new IllegalArgumentException("Missing ) in " + mExpression);
			}
			mPos++;
			return value;
		}
		int start = mPos;
		while (mPos < mExpression.length()
				&& (Character.isDigit(mExpression.charAt(mPos)) || mExpression.charAt(mPos) == '.')) {
			mPos++;
		}
		if (start == mPos) {
			throw new IllegalArgumentException("Unexpected '" + c + "' in " + mExpression);
		}
		return new BigDecimal(mExpression.substring(start, mPos));
	}
}
