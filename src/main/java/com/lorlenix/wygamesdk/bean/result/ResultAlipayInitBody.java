/*
 * Body class with no fields; it carries no data.
 */
package com.lorlenix.wygamesdk.bean.result;

public class ResultAlipayInitBody {
}
