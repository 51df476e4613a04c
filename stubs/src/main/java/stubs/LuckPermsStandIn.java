// Stand-in for the LuckPerms plug-in, which no registry serves here. It implements the real LuckPerms API through
// java.lang.reflect.Proxy and answers only what MiningMan calls: users by unique id with their primary group, and the
// loaded groups with name, optional weight and prefix. A user's prefix is their primary group's. Any other call fails.
package stubs;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.group.GroupManager;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;

public final class LuckPermsStandIn {

    private record GroupData(Integer weight, String prefix) {}

    private final Map<String, GroupData> groups = new LinkedHashMap<>();
    private final Map<UUID, String> primaryGroups = new HashMap<>();
    private final LuckPerms api = proxy(LuckPerms.class, Map.of(
            "getUserManager", a -> proxy(UserManager.class, Map.of("getUser", args -> this.user((UUID) args[0]))),
            "getGroupManager", a -> proxy(GroupManager.class, Map.of("getLoadedGroups", args -> this.loadedGroups()))));

    public LuckPerms api() { return this.api; }

    /** Creates or changes a group; a null weight means the group has none, a null prefix likewise. */
    public void group(String name, Integer weight, String prefix) { this.groups.put(name, new GroupData(weight, prefix)); }

    /** Loads the user with this primary group. */
    public void user(UUID id, String primaryGroup) { this.primaryGroups.put(id, primaryGroup); }

    /** Null for a user that is not loaded, as LuckPerms answers. */
    private User user(UUID id) {
        String primary = this.primaryGroups.get(id);
        if (primary == null) return null;
        GroupData group = this.groups.get(primary);
        return proxy(User.class, Map.of(
                "getPrimaryGroup", a -> primary,
                "getCachedData", a -> cachedData(group == null ? null : group.prefix())));
    }

    private Set<Group> loadedGroups() {
        Set<Group> loaded = new LinkedHashSet<>();
        this.groups.forEach((name, group) -> loaded.add(proxy(Group.class, Map.of(
                "getName", a -> name,
                "getWeight", a -> group.weight() == null ? OptionalInt.empty() : OptionalInt.of(group.weight()),
                "getCachedData", a -> cachedData(group.prefix())))));
        return loaded;
    }

    private static CachedDataManager cachedData(String prefix) {
        CachedMetaData meta = proxy(CachedMetaData.class, Map.of("getPrefix", a -> prefix));
        return proxy(CachedDataManager.class, Map.of("getMetaData", a -> meta));
    }

    /** An instance of the interface that answers the named methods and fails on any other. */
    private static <T> T proxy(Class<T> type, Map<String, Function<Object[], Object>> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) ->
                switch (method.getName()) {
                    case "hashCode" -> System.identityHashCode(self);
                    case "equals" -> self == args[0];
                    default -> {
                        Function<Object[], Object> answer = answers.get(method.getName());
                        if (answer == null) throw new UnsupportedOperationException(type.getSimpleName() + "." + method.getName());
                        yield answer.apply(args);
                    }
                }));
    }
}
