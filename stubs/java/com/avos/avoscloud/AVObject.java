/*
 * Objects live only in the static STORE of this process. saveInBackground stores them before it
 * returns and always reports success on the main looper, where LeanCloud's SDK sends saves over
 * the network to its cloud.
 */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

// Stand-in for the LeanCloud SDK's AVObject: the cloud keeps a copy of each saved object per class name, in
// which other objects are pointers (objectId only); a loaded object gets the full objects it points to.
public class AVObject {
    static final Map<String, Map<String, AVObject>> STORE = new HashMap<>();

    String className;
    String objectId;
    Date createdAt;
    Date updatedAt;
    final Map<String, Object> fields = new HashMap<>();

    public AVObject() {
        className = classNameOf(getClass());
    }

    public AVObject(String className) {
        this.className = className;
    }

    static String classNameOf(Class<?> c) {
        AVClassName name = c.getAnnotation(AVClassName.class);
        return name != null ? name.value() : AVUser.class.isAssignableFrom(c) ? "_User" : c.getSimpleName();
    }

    public static <T extends AVObject> AVQuery<T> getQuery(Class<T> clazz) {
        return new AVQuery<>(classNameOf(clazz));
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    public Object get(String key) {
        return fields.get(key);
    }

    public String getString(String key) {
        return (String) get(key);
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(get(key));
    }

    public List getList(String key) {
        return (List) get(key);
    }

    @SuppressWarnings("unchecked")
    public <T extends AVObject> List<T> getList(String key, Class<T> clazz) {
        return (List<T>) get(key);
    }

    @SuppressWarnings("unchecked")
    public <T extends AVObject> T getAVObject(String key, Class<T> clazz) {
        return (T) get(key);
    }

    @SuppressWarnings("unchecked")
    public <T extends AVUser> T getAVUser(String key) {
        return (T) get(key);
    }

    @SuppressWarnings("unchecked")
    public void addAll(String key, Collection<?> values) {
        List<Object> list = getList(key) == null ? new ArrayList<>() : getList(key);
        list.addAll(values);
        put(key, list);
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(final SaveCallback callback) {
        store();
        if (callback != null) {
            AVOSCloud.post(() -> callback.done(null));
        }
    }

    void store() {
        synchronized (STORE) {
            updatedAt = new Date(AVOSCloud.now());
            if (objectId == null) {
                objectId = UUID.randomUUID().toString().replace("-", "").substring(8);
                createdAt = updatedAt;
            }
            Map<String, AVObject> records = STORE.get(className);
            if (records == null) {
                STORE.put(className, records = new LinkedHashMap<>());
            }
            records.put(objectId, copy(0));
        }
    }

    void delete() {
        synchronized (STORE) {
            STORE.get(className).remove(objectId);
        }
    }

    static Collection<AVObject> records(String className) {
        Map<String, AVObject> records = STORE.get(className);
        return records == null ? Collections.<AVObject>emptyList() : records.values();
    }

    /** A copy whose pointers are loaded depth levels deep; below that they are pointers. */
    AVObject copy(int depth) {
        AVObject c = pointer();
        c.createdAt = createdAt;
        c.updatedAt = updatedAt;
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            c.fields.put(e.getKey(), load(e.getValue(), depth));
        }
        return c;
    }

    AVObject pointer() {
        try {
            AVObject c = getClass().getDeclaredConstructor().newInstance();
            c.className = className;
            c.objectId = objectId;
            return c;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** value with the objects it holds loaded from the store (depth levels, counting the object itself). */
    static Object load(Object value, int depth) {
        if (value instanceof AVObject) {
            AVObject o = (AVObject) value;
            AVObject record = depth > 0 && o.objectId != null ? STORE.getOrDefault(o.className,
                    Collections.<String, AVObject>emptyMap()).get(o.objectId) : null;
            return record != null ? record.copy(depth - 1) : o.pointer();
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(load(item, depth));
            }
            return list;
        }
        return value;
    }

    Object value(String key) {
        return "objectId".equals(key) ? objectId : "createdAt".equals(key) ? createdAt
                : "updatedAt".equals(key) ? updatedAt : get(key);
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof AVObject && objectId != null
                && objectId.equals(((AVObject) o).objectId) && className.equals(((AVObject) o).className);
    }

    @Override
    public int hashCode() {
        return objectId == null ? System.identityHashCode(this) : objectId.hashCode();
    }
}
