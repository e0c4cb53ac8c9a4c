/*
 * Maps int keys to Object values in a chained hash table, where each array slot holds a singly
 * linked list of Entry2 nodes. put picks the bucket from the key and replaces the value of a
 * matching entry. Otherwise it prepends a new entry, first calling rehash if count has reached
 * threshold. rehash grows the array to twice its length plus one, resets threshold from loadFactor
 * and relinks every existing entry into its new bucket.
 */
package app.collection;

public class SimpleHashtable {
    private Entry2[] table;
    private int count;
    private int threshold;
    private float loadFactor;

    public SimpleHashtable() {
        this(20, 0.75f);
    }

    public Object put(int key, Object value) {
        Entry2 tab[] = table;
        int hash = key;
        // Masking clears the sign bit so negative keys still give a valid index; key -1 becomes
        // 2147483647, which lands in bucket 7 of a 20-slot table.
        int index = (hash & 0x7FFFFFFF) % tab.length;

        for (Entry2 e = tab[index]; e != null; e = e.next) {
            if (e.hash == hash) {
                Object old = e.value;
                e.value = value;
                return old;
            }
        }

        // Growth is checked only for new keys and before inserting; with the defaults of 20 and
        // 0.75 the threshold is 15, so the sixteenth new key grows the table to 41 slots with
        // threshold 30.
        if (count >= threshold) {
            rehash();
            tab = table;
            // The bucket index has to be recomputed because the table length changed.
            index = (hash & 0x7FFFFFFF) % tab.length;
        }

        // Creates the new entry.
        tab[index] = new Entry2(hash,key, value, tab[index]);

        count++;

        return null;
    }

    protected void rehash() {
        Entry2[] oldTable = table;

        int oldCapacity = oldTable.length;

        int newCapacity = oldCapacity * 2 + 1;
        Entry2[] newTable = new Entry2[newCapacity];

        threshold = (int) (newCapacity * loadFactor);
        table = newTable;

        for (int i = oldCapacity - 1; i >= 0; --i) {
            for (Entry2 old = oldTable[i]; old != null; ) {
                Entry2 e = old;
                old = old.next;

                // Entries are relinked rather than copied, and pushing each onto the head of its
                // new bucket reverses their order within a bucket.
                int index = (e.hash & 0x7FFFFFFF) % newCapacity;
                e.next = newTable[index];
                newTable[index] = e;
            }
        }
    }

    /*A hash table entry.*/
    private static class Entry2 {
        public int key;
        public Object value;
        public final int hash;
        public Entry2 next;

        protected Entry2(int hash, int key, Object value, Entry2 next) {
            this.key = key;
            this.value = value;
            this.hash = hash;
            this.next = next;
        }
    }

    public SimpleHashtable(int initialCapacity, float loadFactor) {
        if (initialCapacity < 0)
            throw new IllegalArgumentException("Illegal Capacity: "+
                    initialCapacity);
        if (loadFactor <= 0)
            throw new IllegalArgumentException("Illegal Load: "+loadFactor);

        // Raising 0 to 1 keeps the modulo in put from dividing by zero.
        if (initialCapacity==0)
            initialCapacity = 1;
        this.loadFactor = loadFactor;
        table = new Entry2[initialCapacity];
        threshold = (int)(initialCapacity * loadFactor);
    }
}
