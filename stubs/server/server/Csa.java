/*
 * Replacement server: the CSA and champ jobs (contact and bank details, targets and incentives, competition sales, champ codes and retailers).
 */
package server;

class Csa {

    static void register() {
    }
}
