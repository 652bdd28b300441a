/*
 * Replacement server: the distributor's jobs (categories, addresses, inventory requests and transfers, orders, YMS wallet, sales returns).
 */
package server;

class Distributor {

    static void register() {
    }
}
