/*
 * Declares no fields, so it keeps nothing from any reply it is parsed from.
 */
package com.garlavia.ylsj.bean.dynamic;

public class Data {
}
