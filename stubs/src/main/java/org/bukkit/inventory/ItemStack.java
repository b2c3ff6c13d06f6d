// Stand-in for the Paper server (stubs/): only what the plug-in calls.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import standin.Meta;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public boolean hasItemMeta() { return meta != null; }
    /**
     * Unlike Bukkit, which hands out a copy, this returns the stored meta itself, so edits show on
     * the stack even without setItemMeta.
     */
    public ItemMeta getItemMeta() { return meta != null ? meta : Meta.of(type); }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }

    /** Same type and the same meta, or none. */
    public boolean isSimilar(ItemStack other) { return other.type == type && other.meta == meta; }

    @Override
    public ItemStack clone() {
        try {
            return (ItemStack) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() { return type + " x" + amount + (meta == null ? "" : " " + meta); }
}
