package cyrator.apphowtosculptgamecharactersfromplasticine;

import java.io.Serializable;

/**
 * One item (page) of an entry. Gson stores it in preferences with its entry under its field
 * names.
 */
public class SculptGameCharactersFromPlasticineItem implements Serializable {
    private int id;
    private String name;
    private String image;
    private String content;

    public SculptGameCharactersFromPlasticineItem(int id, String name, String image, String content) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.content = content;
    }

    public String getName() {
        return this.name;
    }

    public String getImage() {
        return this.image;
    }

    public String getContent() {
        return this.content;
    }
}
