package com.telralin.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on doubles, for money.
 */
public class Arith {

	public static double sub(double v1, double v2) {
		// Double.toString gives the shortest decimal form, so 0.3 - 0.1 returns 0.2 rather than
		// 0.19999999999999998.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}
}
