package ro.syrinix.jpf.base.composite;

/**
 * Interfata ce permite interogarea actiunii compozite mapate.
 * Se extrag informatii despre particularitatile de functionare ale
 * compozitului mapat.
 *
 */
public interface CompositeActionMapping {


    /**
     * Determina identificatorul compozitului pentru care s-a mapat actiunea.
     * Acesta determina care trebuie sa fie instanta de
     * {@link CompositeBusinessService} utilizata.
     * <br>Metoda, cand se implementeaza, nu trebuie sa intoarca <code>null</code>.
     * @return identificatorul inregistrarii compozite mapate
     */
    String getCompositeID();


    /**
     * Determina directorul de baza pentru resursele compozitului.
     * Resursele accesibile includ paginile JSP si fisierele de suport
     * specific inregistrarii compozite controlate de actiune.
     * @return directorul asociat cu maparea
     * @see #getCompositeID
     */
    String getCompositeResourcesRoot();


    /**
     * Numele fisierului resursa pentru mesajele
     * compozitului mapat.
     * @return numele fisierului resursa
     * @see #getCompositeID
     */
    public String getCompositeMessagesBundle();

    /**
     * Determina daca datele compozitului sunt partajate in sesiunea de lucru
     * sau nu.
     * @return <code>true</code> daca datele sunt partajate in sesiune
     */
     public boolean isSessionShared();

}
