// Stand-in for the Paper server (stubs/): only what the plug-in calls.
package standin;

import java.util.ArrayList;
import java.util.List;
import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/** Display name and lore of an item; a PLAYER_HEAD gets a SkullMeta. */
public class Meta implements ItemMeta {
    /**
     * Meta defines no equals, so two metas with the same name and lore are not equal, unlike
     * Bukkit's item meta.
     */
    private Component displayName;
    private List<Component> lore;

    public static ItemMeta of(Material type) { return type == Material.PLAYER_HEAD ? new Skull() : new Meta(); }

    @Override public Component displayName() { return displayName; }
    @Override public void displayName(Component displayName) { this.displayName = displayName; }
    @Override public List<Component> lore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void lore(List<? extends Component> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(displayName == null ? "" : "\"" + Server.plain(displayName) + "\"");
        if (lore != null) lore.forEach(line -> text.append(" | ").append(Server.plain(line)));
        return text.toString();
    }

    static class Skull extends Meta implements SkullMeta {
        private OfflinePlayer owner;

        @Override
        public boolean setOwningPlayer(OfflinePlayer owner) {
            this.owner = owner;
            return true;
        }
    }
}
