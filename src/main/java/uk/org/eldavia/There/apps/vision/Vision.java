/*
 * Entry point with an empty body; running it does nothing.
 */
package uk.org.eldavia.There.apps.vision;

public class Vision {

    public static void main(final String[] args) {

    }
}
