/*
 * Realm-persisted pair of a name and a link string, read and written through unchecked accessors;
 * both start null.
 */
package norlazo.com.models;

import io.realm.RealmObject;

public class Categorie extends RealmObject {

    private String nom;
    private String link;

    public Categorie() {

    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
