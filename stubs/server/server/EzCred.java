/*
 * Replacement server: the EzCred registration of retailers for credit and its registered users.
 */
package server;

class EzCred {

    static void register() {
    }
}
