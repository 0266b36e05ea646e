/*
 * Matching runs in memory over the records this process keeps, not over the network as in the SDK.
 * The results are worked out when findInBackground is called, and only the callback is deferred.
 */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

// Stand-in for the LeanCloud SDK's AVQuery: filters, sorts and pages the objects the cloud keeps for a class.
public class AVQuery<T extends AVObject> {
    public enum CachePolicy { NETWORK_ELSE_CACHE }

    private final String className;
    private Predicate<AVObject> test = o -> true;
    private String descending;
    private int limit = 100;
    private int skip;
    /** For follow queries: the key of the relation record that holds the user to return. */
    String resultKey;

    public AVQuery(String className) {
        this.className = className;
    }

    public static <T extends AVObject> AVQuery<T> or(List<AVQuery<T>> queries) {
        AVQuery<T> q = new AVQuery<>(queries.get(0).className);
        q.test = o -> queries.stream().anyMatch(s -> s.test.test(o));
        return q;
    }

    public static <T extends AVObject> AVQuery<T> and(List<AVQuery<T>> queries) {
        AVQuery<T> q = new AVQuery<>(queries.get(0).className);
        q.test = o -> queries.stream().allMatch(s -> s.test.test(o));
        return q;
    }

    private AVQuery<T> where(Predicate<AVObject> p) {
        test = test.and(p);
        return this;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        return where(o -> Objects.equals(o.value(key), value));
    }

    public AVQuery<T> whereNotEqualTo(String key, Object value) {
        return where(o -> !Objects.equals(o.value(key), value));
    }

    public AVQuery<T> whereContainedIn(String key, Collection<?> values) {
        return where(o -> values.contains(o.value(key)));
    }

    public AVQuery<T> whereContains(String key, String substring) {
        return where(o -> o.value(key) instanceof String && ((String) o.value(key)).contains(substring));
    }

    public AVQuery<T> orderByDescending(String key) {
        descending = key;
        return this;
    }

    /** Pointed-to objects always come loaded, so there is nothing to add. */
    public AVQuery<T> include(String key) {
        return this;
    }

    public AVQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    /** No cache is kept: a query made while the cloud is cut off fails. */
    public AVQuery<T> setCachePolicy(CachePolicy policy) {
        return this;
    }

    public void findInBackground(final FindCallback<T> callback) {
        final AVException e = AVOSCloud.offlineError();
        final List<T> list = e == null ? results() : null;
        AVOSCloud.post(() -> callback.done(list, e));
    }

    @SuppressWarnings("unchecked")
    List<T> results() {
        List<AVObject> found = new ArrayList<>();
        synchronized (AVObject.STORE) {
            for (AVObject record : AVObject.records(className)) {
                AVObject o = record.copy(1);
                if (test.test(o)) {
                    found.add(o);
                }
            }
        }
        if (descending != null) {
            found.sort((a, b) -> compare(b.value(descending), a.value(descending)));
        }
        List<T> page = new ArrayList<>();
        for (int i = skip; i < Math.min(found.size(), skip + limit); i++) {
            page.add((T) (resultKey == null ? found.get(i) : found.get(i).get(resultKey)));
        }
        return page;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        return a == null ? (b == null ? 0 : -1) : b == null ? 1 : ((Comparable<Object>) a).compareTo(b);
    }
}
