/*
 * Replacement server: the field jobs (attendance calendars, shop visits, verifying shops, team pages).
 */
package server;

class Field {

    static void register() {
    }
}
