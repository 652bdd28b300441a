/*
 * Replacement server: the field staff's registrations (retailers, employees, champs), the already-registered lists and retailer updates.
 */
package server;

class Registrations {

    static void register() {
    }
}
