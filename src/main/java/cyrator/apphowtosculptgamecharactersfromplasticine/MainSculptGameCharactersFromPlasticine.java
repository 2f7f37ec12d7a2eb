/*
 * Holds one catalog entry: an id, a name, an image asset path, a favorite flag and the list of
 * step items parsed from the asset JSON. MainActivity builds entries with the three-argument
 * constructor, Gson rebuilds stored ones, and copy refreshes a stored entry from a freshly parsed
 * one while keeping its favorite flag. Equality is by id alone, which is how indexOf finds the
 * stored counterpart of a parsed entry.
 */
package cyrator.apphowtosculptgamecharactersfromplasticine;

import java.io.Serializable;
import java.util.ArrayList;

public class MainSculptGameCharactersFromPlasticine implements Serializable {
    private int id;
    private String image;
    private boolean isFavorite;
    private String name;
    private ArrayList<SculptGameCharactersFromPlasticineItem> sculptGameCharactersFromPlasticineItems = new ArrayList<>();

    public MainSculptGameCharactersFromPlasticine(int id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    /**
     * Lets an entry be built with no arguments, as Gson does when reading the stored list.
     */
    public MainSculptGameCharactersFromPlasticine() {
    }

    private int setId(int id) {
        this.id = id;
        return id;
    }

    private int getId() {
        return this.id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return this.image;
    }

    public SculptGameCharactersFromPlasticineItem getSculptGameCharactersFromPlasticineItem(int position) {
        return this.sculptGameCharactersFromPlasticineItems.get(position);
    }

    public ArrayList<SculptGameCharactersFromPlasticineItem> getSculptGameCharactersFromPlasticineItems() {
        return this.sculptGameCharactersFromPlasticineItems;
    }

    public void setSculptGameCharactersFromPlasticineItems(ArrayList<SculptGameCharactersFromPlasticineItem> sculptGameCharactersFromPlasticineItems) {
        this.sculptGameCharactersFromPlasticineItems = sculptGameCharactersFromPlasticineItems;
    }

    public void addSculptGameCharactersFromPlasticineItem(SculptGameCharactersFromPlasticineItem item) {
        this.sculptGameCharactersFromPlasticineItems.add(item);
    }

    public void setFavorite(boolean favorite) {
        this.isFavorite = favorite;
    }

    public boolean isFavorite() {
        return this.isFavorite;
    }

    /**
     * Overwrites id, name, image and the items list but leaves isFavorite untouched; the items
     * list is taken by reference, not copied.
     */
    public void copy(MainSculptGameCharactersFromPlasticine sculptGameCharactersFromPlasticine) {
        this.id = sculptGameCharactersFromPlasticine.getId();
        this.name = sculptGameCharactersFromPlasticine.getName();
        this.image = sculptGameCharactersFromPlasticine.getImage();
        this.sculptGameCharactersFromPlasticineItems = sculptGameCharactersFromPlasticine.getSculptGameCharactersFromPlasticineItems();
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        MainSculptGameCharactersFromPlasticine sculptGameCharactersFromPlasticine = (MainSculptGameCharactersFromPlasticine) obj;
        return this.id == sculptGameCharactersFromPlasticine.getId();
    }
}
