package ro.syrinix.jpf.base.composite;

import ro.syrinix.jpf.base.composite.model.CompositeCloneableObject;
import ro.syrinix.jpf.base.composite.model.CompositeRecordsCarrier;

/**
 * Interfata de concept ce efectueaza actiunile specifice inregistrarii
 * compozite de afaceri.
 * Nici una din implementarile interfetei nu ar trebui sa tina cont
 * de detaliile modelului compozit si de reprezentare interna.
 *
 */
public interface CompositeBusinessService {

    /**
     * Determina idenficatorii tuturor componentelor care echivaleaza datele.
     * @param onlyVisible daca <code>true</code>, numai componentele vizibile
     * sunt returnate
     * @param onlyDetails daca <code>true</code>, numai identficatorii
     * tabelelor sunt returnati
     * @return vectorul cu idenficatori
     */
    public String[] getComponentIDs(boolean onlyVisible, boolean onlyDetails);



    /*
     * Logica lucrului pe lista de inregistrari.
     */
    
    
    /**
     * Se executa incarcarea listei de inregistrari a paginii curente, in
     * functie de criteriile de filtrare.
     * Pagina se furnizeaza din proprietatea
     * {@link CompositeViewBean#getCurrentPageIdx getCurrentPageIdx()} 
     * obiectului <i>viewBean</i>, iar dimensiunea paginii din
     * proprietatea {@link CompositeViewBean#getRecordsPerPage getRecordsPerPage()}        
     * @param filterValues formularul cu criteriile de filtrare
     * @param viewBean starea vizualizarii listei de inregistrari
     * @return pachetul ce incapsuleaza inregistrarile incarcate
     */
    CompositeRecordsCarrier loadCompositeRecordsList(
            CompositeCloneableObject filterValues,
            CompositeViewBean viewBean);


    /*
     * Logica lucrului cu inregistrarile compozite.
     */


    /**
     * Initializeaza entitatea pentru operatia de adaugare.
     * @return <code>true</code> daca initializarea a reusit
     * @see AbstractCompositeGenericBusinessService#onNewCompositeRecord
     */
    boolean onNewCompositeRecord();
    

    /**
     * Determina incarcarea datelor compozitului si a tuturor entitatilor
     * asociate.
     * @param recordID identificatorul inregistrarii ce se incarca
     * @return <code>false</code> daca operatia a esuat
     */
    boolean onViewEditCompositeRecord(Object recordID);


    /**
     * Determina salvarea inregistrarii compozite curente si toate
     * atrenantele sale.
     * @return <code>false</code> daca operatia a esuat
     */
    boolean onSaveCompositeRecord();

     /**
     * Stergerea inregistrarii compozite curente si a tutuor entitatilor
     * asociate.
     * @return <code>true</code> daca stergerea s-a facut
     */
     boolean onDeleteCompositeRecord();
     

    /**
     * Executa posibile procesari dupa terminarea modului de
     * vizualizare si solicita descarcarea datelor componentelor.
     */
    void onCloseViewEditMode();
        
        
    /**
     * Valideaza si actualizeaza componentele vizibile care necesita asemenea
     * operatii.
     * @return <code>true</code> daca actualizarile au avut succes
     */        
    boolean validateUpdateVisibleComponents();


    /**
     * Pregateste datele de prezentare ale componentelor specificate.
     * @param componentIDs identificatorii componentelor
     */
    void prepareComponentsPresentationData(String[] componentIDs);


    /**
     * Initiaza mesaje generale de eroare pentru situatia cand are loc o
     * invalidare a entitatii compozite.
     */
    void onInvalidCompositeRecord();
        
        
    /**
     * Face ca detaliul identificat de
     * <i>newDetailID</i> sa devina noul detaliu curent.
     * @param newDetailID identificatoeul noului detaliu care devine curent
     * @return <code>true</code> daca s-a reusit
     */
    boolean onChangeCurrentDetail(String newDetailID);
    

    /**
     * Schimba modul de redare asociat detaliilor.
     * Se ocupa cu incarcarea si descarcarea detaliilor.
     * @param newRenderMode identificatorul modului de randare ce devine activ
     * @return <code>true</code> daca s-a reusit
     */
    public boolean onChangeCurrentDetailsRenderMode(int newRenderMode);


    /*
     * Logica lucrului pe comenzi.
     */


    /**
     * Efectueaza o comanda.
     * @param operation comanda de trimis
     */
    void performOperation(String operation);


    /**
     * Efectueaza o comanda pentru o componenta
     * @param componentID identificatorul unei componente compozitului
     * @param operation comanda de trimis
     */
    void performOperationForComponent(String componentID, String operation);
}
