/*
 * Replacement server: the target zone, the sales dashboard's scan and sell, and what the reminders need.
 */
package server;

class Admin {

    static void register() {
    }
}
