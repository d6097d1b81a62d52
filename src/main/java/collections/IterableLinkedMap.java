/*
 * Keeps key-value pairs in a doubly linked list in insertion order and lets callers remove entries
 * while iterators are in use. Lookups scan from head, and addLast and putIfAbsent append at tail.
 * Each iterator handed out is registered in a weak map. remove calls every registered iterator's
 * onNodeRemoved before it unlinks the node, so an iterator can move off that node while its prev
 * and next links are still intact.
 */
package collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 基于双向链表的映射，迭代过程中允许删除元素.
 *  a doubly linked list with iteration
 */
public class IterableLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * 链表的头
     */
    public Node<K, V> head;
    /**
     * 链表的结尾
     */
    public Node<K, V> tail;


    /**
     * Weak keys let an iterator drop out of this map once nothing else refers to it, so an
     * abandoned iterator needs no explicit close.
     */
    public WeakHashMap<RemovalCallback<K, V>, Boolean> iterators = new WeakHashMap<>();

    public int size = 0;

    /**
     * Despite its class name, this walks from head to tail along next links. Registering it lets a
     * removal during the walk adjust its position.
     */
    public Iterator<Map.Entry<K, V>> iterator() {
        DescendingIterator<K, V> iterator = new DescendingIterator<>(head, tail);
        iterators.put(iterator, false);
        return iterator;
    }

    public ForwardIterator forwardIterator() {
        ForwardIterator iterator = new ForwardIterator();
        iterators.put(iterator, false);
        return iterator;
    }

    /**
     * Appends without checking for the key, so a direct call can store a duplicate key; findNode
     * and remove then see only the first one.
     */
    public Node<K, V> addLast(K key, V value) {
        Node<K, V> last = new Node<>(key, value);
        ++size;
        // An empty list has a null tail, so the new node becomes both head and tail.
        if (null == tail) {
            head = last;
            tail = head;
        } else {
            tail.next = last;
            last.prev = tail;
            tail = last;
        }
        return last;
    }

    /**
     * Returns the existing value and leaves the map unchanged when the key is present; otherwise
     * it appends and returns null.
     */
    public V putIfAbsent(K key, V v) {
        Node<K, V> entry = findNode(key);
        if (null != entry) {
            return entry.value;
        }
        addLast(key, v);
        return null;
    }

    /**
     * Linear scan from head that calls equals on each stored key, so stored keys must be non-null;
     * returns the first match, or null when none matches.
     */
    public Node<K, V> findNode(K key) {
        Node<K, V> node = head;
        while (node != null && !node.key.equals(key)) {
            node = node.next;
        }
        return node;
    }

    public V remove(K key) {
        Node<K, V> current = findNode(key);
        if (null == current) {
            return null;
        }
        --size;
        // Notify iterators of the removal
        if (!iterators.isEmpty()) {
            // Callbacks run before the unlink because iterators read the removed node's prev and
            // next links, which are cleared at the end of this method.
            for (RemovalCallback<K, V> callback : iterators.keySet()) {
                callback.onNodeRemoved(current);
            }
        }
        Node<K, V> prev, next;
        // Middle node: its neighbours are joined. Tail node: prev becomes the tail. Head node:
        // next becomes the head. Lone node: the list is emptied.
        if (null != current.prev) {
            prev = current.prev;
            if (null != current.next) {
                prev.next = current.next;
                next = current.next;
                next.prev = prev;
            } else {
                prev.next = null;
                tail = prev;
            }
        } else {
            if (current.next != null) {
                head = current.next;
                next = head;
                next.prev = null;
            } else {
                head = null;
                tail = null;
            }
        }
        current.next = null;
        current.prev = null;
        return current.value;
    }


    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (Iterator<Map.Entry<K, V>> iter = iterator(); iter.hasNext(); ) {
            b.append(iter.next().toString());
            if (iter.hasNext()) {
                b.append(", ");
            }
        }
        b.append("]");
        return b.toString();
    }

    @Override
    public int hashCode() {
        // Sums the entry hashes, so the result is order-independent, while equals compares entries
        // in order.
        int h = 0;
        for (Iterator<Map.Entry<K, V>> i = iterator(); i.hasNext(); ) {
            h += i.next().hashCode();
        }
        return h;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof IterableLinkedMap)) {
            return false;
        }
        IterableLinkedMap<?, ?> self = (IterableLinkedMap<?, ?>) other;
        if (size != self.size) {
            return false;
        }
        Iterator<Map.Entry<K, V>> thisIter = this.iterator();
        Iterator<?> otherIter = self.iterator();
        // Entries are compared pairwise in list order, so the same pairs in a different order are
        // unequal.
        while (thisIter.hasNext() && otherIter.hasNext()) {
            Map.Entry<K, V> thisEntry = thisIter.next();
            Object otherEntry = otherIter.next();
            if ((thisEntry == null && otherEntry != null) ||
                    (thisEntry != null && !thisEntry.equals(otherEntry))) {
                return false;
            }
        }
        return !(thisIter.hasNext() || otherIter.hasNext());
    }

    public static class Node<K, V> implements Map.Entry<K, V> {
        // 绑定的key终身不可变
        public final K key;
        // 绑定的值终身不可变
        public final V value;

        public Node<K, V> next;

        public Node<K, V> prev;

        /**
         * 创建一个新的Node
         */
        public Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            // A value cannot be replaced in place; it takes remove followed by addLast.
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node<?, ?> other = (Node<?, ?>) obj;
            // Both sides must be Node instances; a null key or value here throws
            // NullPointerException, and hashCode has the same requirement.
            return key.equals(other.key) && value.equals(other.value);
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

    }



    /**
     * Walks start through end inclusive. cursor is the next node to return and end is the last
     * one, and subclasses choose which link counts as forward.
     */
    public abstract static class LinkedIteratorBase<K, V> implements Iterator, RemovalCallback<K, V> {

        public Node<K, V> end;

        public Node<K, V> cursor;

        public LinkedIteratorBase(Node<K, V> start, Node<K, V> end) {
            this.end = end;
            cursor = start;
        }

        @Override
        public boolean hasNext() {
            return cursor != null;
        }

        @Override
        public Object next() {
            Node<K, V> result = cursor;
            // After end is returned the cursor becomes null, and a null end stops after one node;
            // next past the end returns null rather than throwing.
            cursor = (cursor == end || end == null) ? null : nextNode(this.cursor);
            return result;
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            if (end == node && node == cursor) {
                end = null;
                cursor = null;
            }

            // With A, B, C and end C, removing C makes B the end.
            if (end == node) {
                end = previousNode(end);
            }
            // With cursor B and end C, removing B moves the cursor to C; if B was itself the end,
            // the walk stops.
            if (cursor == node) {
                cursor = cursor != end && end != null ? nextNode(cursor) : null;
            }
        }

        public abstract Node<K, V> previousNode(Node<K, V> self);
        public abstract Node<K, V> nextNode(Node<K, V> self);
    }




    /**
     * Reads the map's own head, so it sees nodes appended after it was created; current is the
     * last node returned.
     */
    public class ForwardIterator implements Iterator, RemovalCallback<K, V> {
        public Node<K, V> current;
        public boolean atStart = true;

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // Stepping back to prev makes the next call return prev.next, which remove relinks to
            // the removed node's successor; with no prev, the walk restarts at head.
            if (node == current) {
                current = current.prev;
                atStart = current == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (atStart) {
                return head != null;
            }
            return current != null && current.next != null;
        }

        @Override
        public Object next() {
            if (atStart) {
                atStart = false;
                current = head;
            } else {
                current = current != null ? current.next : null;
            }
            return current;
        }
    }

    public static class DescendingIterator<K, V> extends LinkedIteratorBase<K, V> {

        public DescendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }

        @Override
        public Node<K, V> previousNode(Node<K, V> self) {
            return self.prev;
        }
        @Override
        public Node<K, V> nextNode(Node<K, V> self) {
            return self.next;
        }
    }

    /**
     * Its links are swapped, so a walk follows prev links from start to end.
     */
    public static class AscendingIterator<K, V> extends LinkedIteratorBase<K, V> {

        public AscendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }

        @Override
        public Node<K, V> previousNode(Node<K, V> self) {
            return self.next;
        }
        @Override
        public Node<K, V> nextNode(Node<K, V> self) {
            return self.prev;
        }
    }

    public interface RemovalCallback<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }
}
