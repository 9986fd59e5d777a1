/*
 * Realm-persisted record holding an ordering number, a name, an image type string, a link, an
 * intermediate time and a departure value, each read and written through a plain getter and setter
 * with no checks. All three numbers are boxed Integer, so any of them can be null and callers that
 * unbox them must test first.
 */
package norlazo.com.models;

import io.realm.RealmObject;

public class Borne extends RealmObject {

    private Integer ordre;
    private String nom;
    private String typeImage;
    private String link;
    private Integer tempsIntermediaire;
    private Integer depart;

    /**
     * Realm builds instances through this public no-argument constructor; it leaves every field
     * null.
     */
    public Borne() {

    }

    public Integer getOrdre() {
        return ordre;
    }

    public void setOrdre(Integer ordre) {
        this.ordre = ordre;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getTypeImage() {
        return typeImage;
    }

    public void setTypeImage(String typeImage) {
        this.typeImage = typeImage;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Integer getTempsIntermediaire() {
        return tempsIntermediaire;
    }

    public void setTempsIntermediaire(Integer tempsIntermediaire) {
        this.tempsIntermediaire = tempsIntermediaire;
    }

    public Integer getDepart() {
        return depart;
    }

    public void setDepart(Integer depart) {
        this.depart = depart;
    }
}
