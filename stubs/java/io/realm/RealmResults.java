/* Stand-in for the Realm database: query results, a snapshot list of the stored objects. */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
}
