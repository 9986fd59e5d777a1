/*
 * Realm-persisted entry storing a name, a link and a dossard string through plain accessors. The
 * dossard is a String rather than a number, so values with leading zeros or letters are kept
 * unchanged.
 */
package norlazo.com.models;

import io.realm.RealmObject;

public class Favoris extends RealmObject {

    private String nom;
    private String link;
    private String dossard;

    public Favoris() {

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

    public String getDossard() {
        return dossard;
    }

    public void setDossard(String dossard) {
        this.dossard = dossard;
    }
}
