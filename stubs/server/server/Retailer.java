/*
 * Replacement server: the retailer's jobs (purchase codes, wallet, customer registrations, profile, pending invoices and warranties, IMEI, DOA swap, promoters, scheme zone, activation history).
 */
package server;

class Retailer {

    static void register() {
    }
}
