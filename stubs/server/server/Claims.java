/*
 * Replacement server: the claim zone (CIN counts and search, complaints and their threads, CIN lists, escalation).
 */
package server;

class Claims {

    static void register() {
    }
}
