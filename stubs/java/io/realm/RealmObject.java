/* Stand-in for the Realm database: the base class of stored models (plain Java objects here). */
package io.realm;

public abstract class RealmObject {
}
