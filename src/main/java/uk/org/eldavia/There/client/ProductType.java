/*
 * Integer constants naming product types, with UNKNOWN set to zero, the int default.
 */
package uk.org.eldavia.There.client;

public class ProductType
{
	public static final int UNKNOWN = 0;
	public static final int MISC = 1;
	public static final int PAZ = 2;
	public static final int SIGN = 3;
	public static final int DOCUMENT = 4;
}
