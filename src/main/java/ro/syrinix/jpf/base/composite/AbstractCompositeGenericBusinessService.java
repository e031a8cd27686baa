package ro.syrinix.jpf.base.composite;

import java.util.ArrayList;

import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionMessages;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeDuplicateRecordException;
import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;
import ro.syrinix.jpf.base.composite.exception.JpfCompositeLogicException;
import ro.syrinix.jpf.base.composite.model.CompositeCloneableObject;
import ro.syrinix.jpf.base.composite.model.CompositeRecordsCarrier;
import ro.syrinix.jpf.base.composite.model.CompositeValueObject;
import ro.syrinix.jpf.base.composite.persistence.CompositeFacadeBeanRemoteInterface;
import ro.syrinix.jpf.base.composite.persistence.CompositeRecordsFilter;
import ro.syrinix.jpf.base.composite.util.CompositeConstants;
import ro.syrinix.jpf.base.composite.util.CompositeUtils;

/**
 * Servicii abstracte pentru tratarea elementelor comune, independente de
 * model, ale datelor compozite.<br>
 * Aceasta clasa implementeaza metodele pentru gestionarea unei inregistrari
 * compozite fara sa cunoasca nimic in plus despre aceasta. Metodele comune ce
 * pot necesita adaptari suplimentare specifice modelului compozit sunt
 * realizate prin apeluri "hook" la metode specializate de catre clasele
 * fii.
 *
 */
public abstract class AbstractCompositeGenericBusinessService
        implements CompositeBusinessService {

    /**
     * Subclasses supply the component IDs, the facade and the record factory through the abstract
     * hooks below.
     */
    protected AbstractCompositeGenericBusinessService() {}


    /**
     * Determina idenficatorii tuturor componentelor care echivaleaza datele.
     * @param onlyVisible daca <code>true</code>, numai componentele vizibile
     * sunt returnate
     * @param onlyDetails daca <code>true</code>, numai identficatorii
     * tabelelor sunt returnati
     * @return vectorul cu idenficatori
     */
    public String[] getComponentIDs(boolean onlyVisible, boolean onlyDetails) {
        // The render mode is read from the session on every call, so the result can differ between
        // calls within one request.
        return getComponentIDsForMode(onlyVisible,
                onlyDetails,
                CompositeSessionCtx.getDetailsRenderMode()
        );
    }


    /**
     * Determina idenficatorii tuturor componentelor care echivaleaza datele
     * pentru un mod de redare al detaliilor specificat. In rest, metoda are
     * acelasi efect ca {@link #getComponentIDs getComponentIDs()}.
     * @param onlyVisible daca <code>true</code>, numai componentele vizibile
     * sunt returnate
     * @param onlyDetails daca <code>true</code>, numai identficatorii
     * tabelelor sunt returnati
     * @param renderMode modul de redare
     * @return vectorul cu idenficatori
     */
    protected String[] getComponentIDsForMode(boolean onlyVisible,
            boolean onlyDetails,
            int renderMode
    ) {
        // The order is fixed: non-detail IDs first, then detail IDs. Example: non-detail
        // {"a","b"}, details {"d1","d2"}, mode 0, visible only, current "d2" gives {"a","b","d2"}.
        ArrayList componentIDs = new ArrayList();
        if (!onlyDetails) {
            // Per the getNonDetailComponentID contract, this part includes the ID of the composite
            // object itself.
            componentIDs.addAll(CompositeUtils.asList(
                    getNonDetailComponentID(onlyVisible)
            ));
        }
        // in modul tabs este vizibil numai detaliul curent
        if (renderMode == CompositeConstants.DETAILS_RENDER_MODE_TABS &&
                onlyVisible
        ) {
            String currentDetailID = CompositeSessionCtx.getCurrentDetailID();
            // With no current detail in mode 0, only non-detail IDs are returned, or an empty
            // array when onlyDetails is true.
            if (currentDetailID != null) {
                componentIDs.add(currentDetailID);
            }
        } else {
            // This covers every other mode, and mode 0 when all components are asked for, so all
            // details are listed.
            componentIDs.addAll(CompositeUtils.asList(getDetailComponentIDs()));
        }
        return (String[])componentIDs.toArray(new String[componentIDs.size()]);
    }


    /*
     * Call-back methods to be implemented by subclasses.
     */


    /**
     * Furnizeaza identicatorii componentelor care modeleaza elementele interne
     * ce nu reprezinta tabele.<br>
     * De notat ca identificatorul ce indica <i>obiectul compozit</i>
     * (datele intregii inregistrari, ca entitate abstracta) <b>trebuie</b>
     * inclus in vectorul rezultat.
     * @param onlyVisible daca <code>true</code> numai elementele vizibile
     * sunt returnate
     * @return vectorul cu identificatorii componentelor interne, inclusiv
     * al componentei ce indica obiectul compozit
     */
    protected abstract String[] getNonDetailComponentID(boolean onlyVisible);

    /**
     * Furnizeaza idenficatorii de componenta ai tabelelor (grupuri repetabile).
     * @return vectorul cu idenficatori
     */
    protected abstract String[] getDetailComponentIDs();

    /**
     * Furnizeaza componenta de tip fațadă ce implementeaza serviciile
     * de persistenta pentru inregistrari.
     * @return o referinta la interfata remote a
     * componentei de tip fațadă
     */
    protected abstract CompositeFacadeBeanRemoteInterface
    getFacadeBeanRemote();


    /*
     * Logica operatiei loadCompositeRecordsList().
     */


    /**
     * Populeaza lista de tip pagina curent cu inregistrari ce corespund
     * criteriilor de filtrare dupa valorile din formularul de filtru compozit.
     */
    public CompositeRecordsCarrier loadCompositeRecordsList(
            CompositeCloneableObject filterValues,
            CompositeViewBean viewBean
    ) {
        //Evita null in caz de esec
        CompositeRecordsCarrier records = new CompositeRecordsCarrier(
                                                  new ArrayList(), 0, 0);
        // The empty carrier set above is returned when the facade call throws, so callers never
        // receive null.
        try {
            records = getFacadeBeanRemote().getRecords(
                    createRecordsFilter(filterValues, viewBean),
                    viewBean.getCurrentPageIdx(),
                    viewBean.getRecordsPerPage(),
                    getLoadRecordsListAdditionalData(filterValues, viewBean)
            );
            // If post-processing throws, the facade result already assigned is returned
            // unprocessed, after the failure hook has run.
            records = postProcessRecords(records);
        } catch (Exception ex) {
            // Errors are not rethrown. The caller only sees the bundle error and whatever the
            // carrier holds.
            loadCompositeRecordsFailed(ex, filterValues, viewBean);
        }
        return records;
    }


    /**
     * Furnizeaza componentei de fatada date suplimentare necesare pentru
     * operatia de incarcare lista de inregistrari. Implementarea implicita
     * intoarce valoarea <code>null</code>, astfel incat nu se da nici un fel
     * de date suplimentare.
     * @param filterValues valorile de filtrare
     * @param viewBean starea vizualizarii listei de inregistrari
     * @return date suplimentare sau <code>null</code>
     */
    protected Object getLoadRecordsListAdditionalData(
            CompositeCloneableObject filterValues,
            CompositeViewBean viewBean
    ) {return null;}


    /**
     * Tratarea esecului operatiei de incarcare lista de inregistrari.
     * Se apeleaza automat cand apare o eroare in
     * {@link #loadCompositeRecordsList loadCompositeRecordsList()}.<br>
     * <b>Atentie</b>: necesita ca pagina JSP pentru fragmentul de lista sa
     * includa <code>(&lt;html:errors/&gt;)</code> pentru a
     * prezenta utilizatorului erorile. 
     * @param ex cauza esecului operatiei
     * @param filterValues datele de filtrare
     * @param viewBean starea vizualizarii listei de inregistrari
     */
    protected void loadCompositeRecordsFailed(
            Exception ex,
            CompositeCloneableObject filterValues,
            CompositeViewBean viewBean
    ) {
        // The log message is empty. The user-facing text comes only from the bundle key.
        LogFactory.getLog(getClass()).error("", ex);
        CompositeMessagesMgr.addCompositeBundleError("composite.error.load.records");
    }



    /**
     * Creeaza un nou obiect cu criteriile de filtrare. Aceste valori sunt
     * pasate la componenta de tip fatada.
     * @param filterValues bean-ul de valori cu filtrele
     * @param viewBean starea vizualizarii listei de inregistrari
     * @return obiectul cu criterii de filtrare pentru componenta de tip fatada
     */
    abstract protected CompositeRecordsFilter createRecordsFilter(
            CompositeCloneableObject filterValues,
            CompositeViewBean viewBean
    );


    /**
     * Efectueaza posibile procesari dupa incarcarea listei de inregistrari,
     * inainte de a fi transferata in formular.
     * @param records inregistrarile incarcate
     * @return inregistrarile procesate
     */
    protected CompositeRecordsCarrier postProcessRecords(
            CompositeRecordsCarrier records
    ) {
        return records;
    }
    /*
     * Logica operatiei onNewCompositeRecord().
     */


    /**
     * Incepe operatia de adaugare.
     * Se creeaza inregistrarea noua si se apeleaza
     * metoda <code>initNew</code> pentru componentele interne.
     *
     */
    public boolean onNewCompositeRecord() {
        // The new record goes into the session before any component is initialised. It stays there
        // even if initialisation later fails.
        CompositeSessionCtx.setCompositeRecord(createCvoInstance(true));
        String[] ids = getComponentIDs(false, false);
        boolean result = true;
        try {
            // The loop stops at the first component whose initNew returns false. Later components
            // are not initialised.
            for (int i = 0; i < ids.length && result; i++) {
                result = CompositeRequestCtx.
                                getComponentService(ids[i]).initNew();
            }
        } catch (Exception ex) {
            // A thrown exception is reported and treated the same as a false return.
            onNewCompositeRecordFailed(ex);
            result = false;
        }
         if (result) {
             // The start of an add is audited only after every component has initialised.
             CompositeSessionCtx.getAuditLogger().onStartAdd();
         }
        return result;
    }


    /**
     * Creeaza un nou obiect de tip a datelor compozite.
     * @param forAdd <code>true</code> pentru operatia de adaugare
     * @return inregistrarea compozita
     */
    abstract protected CompositeValueObject createCvoInstance(boolean forAdd);



    /**
     * Tratarea esecului operatiei de adaugare.
     * Se apeleaza automat cand apare o eroare in
     * {@link #onNewCompositeRecord onNewCompositeRecord()}.<br>
     * <b>Atentie</b>: necesita ca pagina JSP pentru composite sa include
     * <code>(&lt;html:errors/&gt;)</code> pentru a prezenta
     * utilizatorului erorile. 
     * @param ex cauza esecului operatiei
     */
    protected void onNewCompositeRecordFailed(Exception ex) {
        LogFactory.getLog(getClass()).error("Load failed", ex);
        CompositeMessagesMgr.addCompositeBundleError("composite.error.unknown");
    }


    /*
     * Logica operatiei onViewEditCompositeRecord().
     */


    /**
     * Metoda citeste inregistrarea compozita specificata de parametrul
     * <code>recordID</code> si incarca componentele vizibile.
     *
     */
    public boolean onViewEditCompositeRecord(Object recordID) {
        boolean succeeded = true;
        try {
            // The additional-data hook is evaluated before the facade call and receives the same
            // recordID.
            CompositeValueObject record =
                    getFacadeBeanRemote().load(recordID,
                                               getLoadRecordAdditionalData(recordID)
                                               );
            // The record is stored and audited before components load. A component load failure
            // therefore leaves this record in the session and returns false.
            CompositeSessionCtx.setCompositeRecord(record);
            CompositeSessionCtx.getAuditLogger().onStartViewEdit();

            //trebuie sa se incarce componentele vizibile
            loadVisibleComponents(CompositeSessionCtx.getDetailsRenderMode());
        } catch (Exception ex) {
            // If the facade load itself throws, the session keeps whatever record it held before.
            // Only a null is replaced below.
            processLoadException(ex);
            succeeded = false;
        }

        /*
         * Daca incarcarea a esuat, CVO din sesiune poate fi null.
         */
        if (CompositeSessionCtx.getCompositeRecord() == null) {
            // The fallback uses createCvoInstance(false), a non-add instance, so later code can
            // rely on a non-null session record.
            CompositeSessionCtx.setCompositeRecord(createCvoInstance(false));
        }

        return succeeded;
    }


    /**
     * Determina datele suplimentare care se pasaza la componenta facade
     * pentru operatia de incarcare a fisei detaliilor. Se apeleaza inainte
     * sa se apeleze {@link CompositeFacadeBeanRemoteInterface#load load()}.<br>
     * Implementarea implicita face ca metoda <code>load()</code> sa lucreze
     * in modul obisnuit, negasind date suplimentare pe care sa le livreze.
     * @param recordID identificatorul inregistrarii ce se incarca
     * @return date suplimentare sau <code>null</code>
     */
    protected Object getLoadRecordAdditionalData(Object recordID) {
        return null;
    }

    /**
     * Procesarea exceptiilor aparute pe timpul operatiei de incarcare a fisei
     * detaliilor compozitului.<br>
     * Metoda urmeaza aceeasi strategie ca metoda
     * {@link #processSaveException processSaveException()}, dar lucreaza pentru
     * exceptii initiate pe timpul operatiei de incrcare.
     * Implementeaza tratarea generica a erorilor pentru exceptiile de tip
     * de logica, cu acoperire pentru alte exceptii de sistem, afisand mesaje
     * de eroare corespunzatoare.<br>
     * Subclasele pot interveni in procesarea erorilor sa, utilizand metoda
     * sa specifica.
     * @param ex cauza exceptiei
     */
    protected void processLoadException(Exception ex) {
        boolean processed = false;
        // Logic exceptions first go to the subclass hook. Everything else, and anything the hook
        // declines, gets the generic log and message.
        if (ex instanceof JpfCompositeLogicException) {
            processed = processBusinessLogicLoadException(
                    (JpfCompositeLogicException)ex
            );
        }

        if (!processed) {
            LogFactory.getLog(getClass()).error("Load failed", ex);
            CompositeMessagesMgr.addCompositeBundleError("composite.error.load.record");
        }
    }


    /**
     * Permite tratarea specifica a exceptiilor de tip JpfCompositeLogicException,
     * aparute pe timpul incarcarii inregistrarii compozite.<br>
     * Se apeleaza dupa ce s-a determinat ca tipul exceptiei este
     * <code>JpfCompositeLogicException</code>. Implementarea implicita nu face
     * nimic, intorcand <code>false</code>.
     * @param ex exceptia de tratat
     * @return <code>true</code> daca exceptia a fost tratata specific
     */
    protected boolean processBusinessLogicLoadException(
            JpfCompositeLogicException ex
    ) {return false;}


/*
     * Logica operatiei onSaveCompositeRecord().
     */


    /**
     * Metoda salveaza inregistrarea compozita curenta, persistand atat datele
     * proprii ale compozitului, cat si pe cele ale repetabilelor.
     * Procedeaza astfel: <br>
     * 1. Executa validarea inregistrarii compozite: mai intai pentru toate
     * componentele interne, apoi pentru obiectul compozit prin metoda
     * {@link #validateCompositeRecord validateCompositeRecord()}. Daca una
     * din ele esueaza, se sare peste pasul 2 si 3.<br>
     * 2. Executa operatiile preliminare persistentei pentru toate componentele,
     * urmate, pentru obiectul compozit, de metoda
     * {@link #prepareCompositeRecordForSave prepareCompositeRecordForSave()}.
     * Daca una sau alta esueaza, se sare peste pasul 3.<br>
     * 3. Solicita compozitului sa se persiste prin interfata Remote
     * {@link CompositeFacadeBeanRemoteInterface
     *        CompositeFacadeBeanRemoteInterface.save()}.
     */
    public boolean onSaveCompositeRecord() {
        // The && chain short-circuits in this order. For example, a failed component validation
        // means validateCompositeRecord and the prepare steps never run.
        boolean succeeded = validateAllComponents() &&
                            validateCompositeRecord() &&
                            prepareAllComponentsForSave() &&
                            prepareCompositeRecordForSave();

        // This audit call runs whether or not the checks above passed.
        CompositeSessionCtx.getAuditLogger().onBeforeSave();
        try {
            if (succeeded) {
                CompositeValueObject record =
                        getFacadeBeanRemote().save(
                                CompositeSessionCtx.getCompositeRecord(),
                                getSaveRecordAdditionalData());
                // A null result from the facade leaves the session record untouched. Otherwise the
                // returned record replaces it, carrying any values set while persisting.
                if (record != null) {
                    CompositeSessionCtx.setCompositeRecord(record);
                }
            }
        } catch (Exception ex) {
            processSaveException(ex);
            succeeded = false;
        }

        // The success message and save audit occur only when the checks passed and the facade call
        // did not throw.
        if (succeeded) {
            onSaveCompositeRecordSucceeded();
            CompositeSessionCtx.getAuditLogger().onSave();
        }

        return succeeded;
    }



    /**
     * Determina datele suplimentare care se pasaza la componenta facade
     * pentru operatia de salvare a fisei detaliilor. Se apeleaza inainte
     * sa se apeleze {@link CompositeFacadeBeanRemoteInterface#save save()}.<br>
     * Implementarea implicita face ca metoda <code>save()</code> sa lucreze
     * in modul obisnuit, negasind date suplimentare pe care sa le livreze.
     */
    protected Object getSaveRecordAdditionalData() {
        return null;
    }


    /**
     * Procesarea exceptiilor aparute pe timpul operatiei de inregistrarii
     * detaliilor compozitului .<br>
     * Implementeaza tratarea generica a erorilor pentru exceptiile de tip
     * de logica, cu acoperire pentru alte exceptii de sistem, afisand mesaje
     * de eroare corespunzatoare.<br>
     * Subclasele pot interveni in procesarea erorilor sa, utilizand metoda
     * sa specifica.
     * @param ex cauza exceptiei
     */
    protected void processSaveException(Exception ex) {
        boolean processed = false;
        // Same routing as processLoadException, but with the save-specific hook and bundle key.
        if (ex instanceof JpfCompositeLogicException) {
            processed = processBusinessLogicSaveException(
                    (JpfCompositeLogicException)ex
            );
        }

        if (!processed) {
            LogFactory.getLog(getClass()).error("Save failed", ex);
            CompositeMessagesMgr.addCompositeBundleError("composite.error.save.record");
        }
    }



    /**
     * Permite tratarea specifica a exceptiilor de tip JpfCompositeLogicException,
     * aparute pe timpul salvarii inregistrarii detaliilor compozitului.<br>
     * Se apeleaza dupa ce s-a determinat ca tipul exceptiei este
     * <code>JpfCompositeLogicException</code>.<br>
     * Implementarea implicita trateaza exceptia <code>
     * JpfCompositeDuplicateRecordException</code> afisand un mesaj specific.
     * Alte implementari ar putea interveni pentru a trata mesaje de alt tip.
     * @param ex exceptia de tratat
     * @return <code>true</code> daca exceptia a fost tratata specific
     */
    protected boolean processBusinessLogicSaveException(
            JpfCompositeLogicException ex
    ) {
        // Duplicate records get their own message and skip the generic log entry. Other logic
        // exceptions fall through to the generic handling.
        if (ex instanceof JpfCompositeDuplicateRecordException) {
            CompositeMessagesMgr.addCompositeBundleError(
                    "composite.error.save.record.duplicate"
                    );
            return true;
        }
        return false;
    }

    /**
     * Efectueaza posibile procesari inainte de salvarea inregistrarii. Aceasta
     * metoda solicita fiecarei componente sa
     * se prepare pentru salvare prin apelarea metodei
     * {@link CompositeComponentBusinessService#prepareForSave prepareForSave()}.
     * Operatia cu componente se opreste la prima esuare.
     * @return <code>true</code> daca toate s-au executat cu succes
     */
    protected boolean prepareAllComponentsForSave() {
        String[] ids = getComponentIDs(false, false);
        boolean result = true;
        // The loop stops at the first component whose prepareForSave returns false. The remaining
        // components are not prepared.
        for (int i = 0; i < ids.length && result; i++) {
            result = CompositeRequestCtx.
                        getComponentService(ids[i]).prepareForSave();
        }
        return result;
    }


    /**
     * Efectueaza posibile procesari inainte de salvarea inregistrarii.
     * Implementarea implicita nu face nimic, urmand ca fiecare derivare
     * sa ofere implementarea adecvate, daca este cazul.
     * @return <code>true</code> daca s-a executat cu succes
     */
    protected boolean prepareCompositeRecordForSave() { return true; }



    /**
     * Efectueaza posibile procesari dupa salvara inregistrarii.
     * Implementarea implicita creeaza un mesaj care indica succesul
     * operatiei. Aceasta metoda este apelata numai daca salvarea
     * a reusit.
     */
     protected void onSaveCompositeRecordSucceeded() {
        CompositeMessagesMgr.addCompositeBundleMessage("composite.success.save");
     }


    /*
     * Logica operatiei onDeleteCompositeRecord().
     */


    /**
     * Sterge inregistrarea compozita.<br>
     * Solicita compozitului sa se stearga prin interfata Remote
     * {@link CompositeFacadeBeanRemoteInterface
     *        CompositeFacadeBeanRemoteInterface.delete()}.
     */
    public boolean onDeleteCompositeRecord() {
        boolean succeeded = true;
        try {
            // A null session record makes getRecordID throw. That is caught below and reported as
            // a delete failure.
            CompositeValueObject cvo = CompositeSessionCtx.getCompositeRecord();
            // The delete call is keyed only by the record ID. The session record itself is not
            // cleared here.
            getFacadeBeanRemote()
                .delete(cvo.getRecordID(),getDeleteRecordAdditionalData());
        } catch (Exception ex) {
            processDeleteException(ex);
            succeeded = false;
        }
        if (succeeded) {
            // The success message and delete audit happen only when the facade call did not throw.
            onDeleteCompositeRecordSucceeded();
            CompositeSessionCtx.getAuditLogger().onDelete();
        }
        return succeeded;
    }

    /**
     * Determina datele suplimentare care se pasaza la componenta facade
     * pentru operatia de stergere a fisei detaliilor. Se apeleaza inainte
     * sa se apeleze {@link CompositeFacadeBeanRemoteInterface#delete delete()}.<br>
     * Implementarea implicita face ca metoda <code>delete()</code> sa lucreze
     * in modul obisnuit, negasind date suplimentare pe care sa le livreze.
     */
    protected Object getDeleteRecordAdditionalData() {
        return null;
    }

    /**
     * Procesarea exceptiilor aparute pe timpul operatiei de stergere
     * a inregistrarii compozitului.<br>
     * Metoda urmeaza aceeasi strategie ca metoda
     * {@link #processLoadException processLoadException()}, dar lucreaza pentru
     * exceptii initiate pe timpul operatiei de stergere.
     * Implementeaza tratarea generica a erorilor pentru exceptiile de tip
     * de logica, cu acoperire pentru alte exceptii de sistem, afisand mesaje
     * de eroare corespunzatoare.<br>
     * Subclasele pot interveni in procesarea erorilor sa, utilizand metoda
     * sa specifica.
     * @param ex cauza exceptiei
     */
    protected void processDeleteException(Exception ex) {
        boolean processed = false;
        // Same routing as processLoadException, but with the delete-specific hook and bundle key.
        if (ex instanceof JpfCompositeLogicException) {
            processed = processBusinessLogicDeleteException(
                    (JpfCompositeLogicException)ex
            );
        }

        if (!processed) {
            LogFactory.getLog(getClass()).error("Delete failed", ex);
            CompositeMessagesMgr.addCompositeBundleError("composite.error.delete.record");
        }
    }


    /**
     * Permite tratarea specifica a exceptiilor de tip JpfCompositeLogicException,
     * aparute pe timpul stergerii inregistrarii detaliilor compozitului.<br>
     * Se apeleaza dupa ce s-a determinat ca tipul exceptiei este
     * <code>JpfCompositeLogicException</code>, oferind suport pentru tratarea
     * particularizata a erorii stergerii inregistrarii.<br>
     * Implementarea implicita nu face nimic, intorcand <code>false</code>.
     * @param ex exceptia de tratat
     * @return <code>true</code> daca exceptia a fost tratata specific
     */
    protected boolean processBusinessLogicDeleteException(
            JpfCompositeLogicException ex
    ) {return false;}



    /**
     * Efectueaza posibile procesari dupa stergere inregistrarii.
     * Implementarea implicita creeaza un mesaj care indica succesul
     * operatiei. Aceasta metoda este apelata numai daca stergerea
     * a reusit.
     */
     protected void onDeleteCompositeRecordSucceeded() {
        CompositeMessagesMgr.addCompositeBundleMessage("composite.success.delete");
     }


     /**
      * Se asigura ca toate componentele vizibile sunt incarcate.
      * Componentele deja incarcate nu sunt reincarcate.
      * @param renderMode modul de randare
      */
    protected void loadVisibleComponents(int renderMode) {
        // Visibility is computed for the given mode, not the session mode, so a mode change can
        // load before the session is updated.
        final String[] ids = getComponentIDsForMode(true, false, renderMode);
        for (int i = 0; i < ids.length; i++) {
            // Already loaded components are skipped, so load runs at most once per component while
            // it stays loaded.
            if (!CompositeRequestCtx.
                    getComponentService(ids[i]).isLoaded()
            ) {
                CompositeRequestCtx.
                    getComponentService(ids[i]).load();
            }
        }
    }


    /**
     * Se ocupa ca orice componenta care nu este vizibila sa fie descarcata.
     * @param renderMode modul de randare
     */
    protected void unloadInvisibleComponents(int renderMode) {
        // Visible IDs are computed for the given mode, but the full list does not depend on the
        // mode.
        String[] visibleIDs = getComponentIDsForMode(true, false, renderMode);
        String[] ids = getComponentIDs(false, false);

        for (int i = 0; i < ids.length; i++) {
            boolean doUnload = true;
            // The inner loop stops at the first match. A component is unloaded only when it
            // matches no visible ID.
            for (int j = 0; j < visibleIDs.length && doUnload; j++) {
                doUnload = !ids[i].equals(visibleIDs[j]);
            }

            if (doUnload) {
                // unload is called whether or not the component is loaded.
                CompositeRequestCtx.
                    getComponentService(ids[i]).unload();
            }
        }
    }


    /**
     * Efectueaza apelul la fiecare component din set, obligand-o sa
     * se ocupe de validarea proprie. Componentele invalide primesc un flag
     * persistent.
     * @return <code>true</code> daca validarea tuturor componentelor a avut
     * succes; <code>false</code> daca cel putin o componenta este invalida
     * @see CompositeComponentBusinessService#validate
     */
    protected boolean validateAllComponents() {
        String[] ids = getComponentIDs(false, false);
        boolean succeeded = true;
        // Every component is validated, with no early exit, so each invalid one receives the
        // persistent flag.
        for (int i = 0; i < ids.length; i++) {
            CompositeComponentBusinessService service =
                    CompositeRequestCtx.getComponentService(ids[i]);
            boolean isValid = service.validate();
            if (!isValid) {
                // The flag is kept in session data, not the request, so it outlives this request.
                CompositeComponentFlagsMgr.addPersistentFlag(
                        ids[i], CompositeConstants.COMPONENT_FLAG_ERROR
                        );
            }
            // isValid comes first, so one invalid component keeps the overall result false without
            // skipping later validations.
            succeeded = isValid && succeeded;
        }
        return succeeded;
    }


    /**
     * Are implementarea implicita care intoarce valoarea <code>true</code>.
     * Acest hook ar trebui redefinit numai la nevoie de derivarile ce
     * modeleaza compozitul concret pentru a face posibila validarea suplimentare
     * a inregistrarii compozite. 
     * @return <code>true</code> daca obiectul composite este valid
     */
    protected boolean validateCompositeRecord() { return true; }


    /*
     * Logica operatiei onCloseViewEditMode().
     */


    /**
     * Elibereaza toate componentele incarcate la terminarea modului
     * vizualizare-editare.
     */
    public void onCloseViewEditMode() {
        /*
         * Trebuie sa le parcurgem pe toate.
         */
        String[] ids = getComponentIDs(false, false);
        for (int i = 0; i < ids.length; i++) {
            CompositeComponentBusinessService service =
                CompositeRequestCtx.getComponentService(ids[i]);
            // Only loaded components are unloaded. Because IDs are taken with onlyVisible false,
            // hidden details are released too.
            if (service.isLoaded()) {
                service.unload();
            }
        }
    }


    /*
     * Logica de prelucrare a actiunilor care produc modificari interne.
     */


    /**
     * Valideaza si actualizeaza componentele vizibile care cer operatii
     * suplimentare de actualizare, conform politicii intoarse de
     * {@link #getValidateUpdatePolicy getValidateUpdatePolicy()}.
     * @return <code>true</code> daca actualizarile au avut succes
     */
    public boolean validateUpdateVisibleComponents() {
        boolean succeeded = false;

        // The policy method is called again when building the error text, so it must return the
        // same value on every call.
        switch (getValidateUpdatePolicy()) {
            case CompositeConstants.VALIDATE_UPDATE_INDIVIDUALLY:
                succeeded = validateUpdateVisibleComponentsIndividually();
                break;
            case CompositeConstants.VALIDATE_UPDATE_ASGROUP:
                succeeded = validateUpdateVisibleComponentsAsGroup();
                break;
            default:
                // Any other policy is thrown to the caller and not turned into a user
                // message.
                throw new JpfCompositeException(
                      "Invalid validate/update policy:"+getValidateUpdatePolicy()
                      );
        }

        return succeeded;
    }


    /**
     * Determina politica de actualizari cand se modifica un formular:
     * 0 pentru actualizari individuale, 1 pentru "totul sau nimic".
     * Implementarea implicita intoarce politica de tip "totul sau nimic".
     * @return constanta politicii de actualizari
     */
    protected int getValidateUpdatePolicy() {
        // "All or nothing": no update is applied unless every visible component needing one
        // validates.
        return CompositeConstants.VALIDATE_UPDATE_ASGROUP;
    }

    /**
     * Evalueaza fiecare componenta vizibila care trebuie sa efectueze
     * modificari.
     * Aceasta metoda actualizeaza individual fiecare componenta,
     * independent de succesul celorlalte.<br>
     * Continua actualizarile pentru toate componentele care necesita
     * actualizari, inclusiv cand unele au probleme de validare.
     * @return <code>true</code> daca actualizarile au avut succes
     */
    protected boolean validateUpdateVisibleComponentsIndividually() {
        String[] ids = getComponentIDs(true, false);
        boolean succeeded = true;
        for (int i = 0; i < ids.length; i++) {
            CompositeComponentBusinessService service =
                CompositeRequestCtx.getComponentService(ids[i]);
            if (service.requiresExtraUpdates()) {
                // Validation is skipped when the component does not ask for it.
                boolean isValid = !service.requiresValidationForExtraUpdate() ||
                                  validateRequestDataForComponent(ids[i], null);
                // The operand order matters. performExtraUpdate does not run for an invalid
                // component, but it still runs for a valid one after an earlier failure.
                succeeded = isValid &&
                            service.performExtraUpdate() &&
                            succeeded;
            }
        }
        return succeeded;
    }




    /**
     * Evaluating each visible component that needs updates.
     * This politics tries to follow the "all or nothing" policy.
     * If any component fails validation, then the method performs
     * no updates.
     * @return <code>true</code> if succeeds
     */
    protected boolean validateUpdateVisibleComponentsAsGroup() {
        String[] ids = getComponentIDs(true, false);
        boolean succeeded = true;
        int i;
        //Se valideaza componentele
        for (i = 0; i < ids.length && succeeded; i++) {
            CompositeComponentBusinessService service =
                CompositeRequestCtx.getComponentService(ids[i]);
            if (service.requiresExtraUpdates()) {
                succeeded = !service.requiresValidationForExtraUpdate() ||
                            validateRequestDataForComponent(ids[i], null);
            }
        }

        //Apoi se efectueaza actualizarile
        if (succeeded) {
            // Update failures do not stop the loop: every component needing an update is updated,
            // and any failure makes the result false.
            for (i = 0; i < ids.length; i++) {
                CompositeComponentBusinessService service =
                    CompositeRequestCtx.getComponentService(ids[i]);
                if (service.requiresExtraUpdates()) {
                    succeeded = service.performExtraUpdate() && succeeded;
                }
            }
        }
        return succeeded;
    }


    /**
     * Validates data posted in request for a component.
     * @param id the component ID
     * @param operation if null extra-update validation is performed
     */
    protected boolean validateRequestDataForComponent(String id, String operation) {
        CompositeComponentBusinessService service =
            CompositeRequestCtx.getComponentService(id);

        // A null operation means extra-update validation, so no operation-specific rules prefix is
        // requested.
        String rulesPrefix =
            operation == null?null:service.getValidationRulesPrefixForOperation(operation);
        // Standard form rules run first. The service-specific checks below append to the same
        // error list.
        ActionMessages errors =
            CompositeRequestCtx.getForm().validateComponent(id, rulesPrefix);
        if (operation != null) {
            service.validateRequestPropertiesForOperation(operation, errors);
        } else {
            service.validateRequestPropertiesForExtraUpdate(errors);
        }
        // The errors are recorded for the component even when the list is empty. The return value
        // reflects both kinds of checks.
        CompositeMessagesMgr.addComponentErrors(id, errors);
        return errors.isEmpty();
    }





    /*
     * Logica metodei prepareComponentsPresentationData().
     */


    /**
     * Solicita fiecarui component din set sa isi pregateasca datele de
     * prezentare si dictionarul de date.
     * @param componentIDs idenficatorii de componentele de pregatit
     * @see CompositeComponentBusinessService#preparePresentationData
     */
    public void prepareComponentsPresentationData(String[] componentIDs) {
        // For each component, presentation data is prepared before its data dictionary. A null
        // array throws.
        for (int i = 0; i < componentIDs.length; i++) {
            CompositeComponentBusinessService service =
                CompositeRequestCtx.getComponentService(componentIDs[i]);
            
            service.preparePresentationData();
            service.prepareDataDictionary();            
        }
    }


    /*
     * Logica operatiei onInvalidComposite().
     */


    /**
     * Adauga mesajul general de eroare pentru o inregistrare compozita
     * invalida.
     */
    public void onInvalidCompositeRecord() {
        CompositeMessagesMgr.addCompositeBundleError("composite.error.invalid.composite.record");
    }


    /*
     * Logica operatiei onChangeCurrentDetail().
     */


    /**
     * Incearca sa devina curent detailul cu <i>newDetailID</i> ca id.
     * Noul detaliu se incarca daca nu este deja incarcat, iar detaliul
     * curent se descarca.
     * @param newDetailID identificatoeul noului detaliu care devine curent
     * @return <code>true</code> daca s-a reusit
     */
    public boolean onChangeCurrentDetail(String newDetailID) {
        // The new detail is loaded before the current one is unloaded. If loading throws, the
        // current detail stays loaded and false is returned.
        CompositeComponentBusinessService service =
                CompositeRequestCtx.getComponentService(newDetailID);
        try {
            if (!service.isLoaded()) service.load();
            // The current ID is read from the session, which is not changed here. Selecting the
            // current detail again keeps it loaded.
            if (!newDetailID.equals(CompositeSessionCtx.getCurrentDetailID())) {
                CompositeRequestCtx.
                    getComponentService(CompositeSessionCtx.getCurrentDetailID()).
                                unload();
            }
            return true;
        } catch (Exception ex) {
            LogFactory.getLog(getClass()).
                        error("Failed to change current detail", ex);
            CompositeMessagesMgr.addCompositeBundleError("composite.error.unknown");
            return false;
        }
    }

    /*
     * Logica operatiei onChangeCurrentDetailsRenderMode().
     */
    
    
    /**
     * Se incearca modificarea modului de rendare asociat detaliilor.
     * Se ocupa de incarcarea si descarcarea detaliilor, in functie de noul
     * mod de randare pentru detalii.
     * @param newRenderMode identificatorul modului de randare ce devine activ
     * @return <code>true</code> daca s-a reusit
     */
    public boolean onChangeCurrentDetailsRenderMode(int newRenderMode) {
        try {
            // Loading runs before unloading. If loading throws, nothing is unloaded and the method
            // returns false.
            loadVisibleComponents(newRenderMode);
            unloadInvisibleComponents(newRenderMode);
            return true;
        } catch (Exception ex) {
            LogFactory.getLog(getClass()).
                        error("Failed to change details rendering mode", ex);
            CompositeMessagesMgr.addCompositeBundleError("composite.error.unknown");
            return false;
        }        
    }

    /*
     * Logica operatiei performOperation().
     */

    /**
     * Efectueaza o operatie, indicata de numele <i>operation</i>, prin
     * {@link CompositeUtils#dispatchCommand CompositeUtils.dispatchCommand()}.
     * @param operation numele operatiei ce trebuie lansata
     */
    public void performOperation(String operation) {
        try {
            // The logic-exception catch must stay above the general one, or logic exceptions would
            // reach performOperationFailed.
            CompositeUtils.dispatchCommand(this, operation);
        } catch (JpfCompositeLogicException ex) {
            // With the default hook, a logic exception produces no message and no log entry.
            processOperationBusinessLogicException(ex);
        } catch (Exception ex) {
            performOperationFailed(ex, operation);
        }
    }
    
    /**
     * Apelata pentru a proces o exceptie de tip de logica pe timpul lansarii
     * operatiei.
     * Se apeleaza numai pentru exceptii de tip de logica. Implementarea implicita
     * nu afisa nici un mesaj de eroare, ramanand in grija clasei ce implementeaza
     * compozitul pentru a afisa ce crede de cuviinta.
     * @param ex exceptia de tratat
     */
    protected void processOperationBusinessLogicException(Exception ex) {}
    
    
    /**
     * Apelata cand se intalneste o eroare pe timpul operatiei.
     * @param ex exceptia de tratat
     * @param operation comanda care a esuat
     */
     protected void performOperationFailed(Exception ex, String operation) {
         LogFactory.getLog(getClass()).error("Failed to perform operation", ex);
         CompositeMessagesMgr.addErrors(CompositeMessagesMgr.
             createMessagesList(CompositeConstants.COMPOSITE_MESSAGES_BUNDLE, "composite.error.perform.operation"));
    }

    /**
     * Efectueaza o operatie pentru componenta identificata de
     * <i>componentID</i>.
     * Daca operatia cere validare, datele din request ale componentei sunt
     * validate mai intai; operatia se efectueaza numai daca validarea reuseste.
     * @param componentID identificatorul componentei ce face obiectul operatiei
     * @param operation numele operatiei ce trebuie lansata
     */    
    public void performOperationForComponent(
            String componentID, String operation
    ) {
        // Exceptions thrown by the component operation are not caught here. They propagate to the
        // caller.
        CompositeComponentBusinessService service =
            CompositeRequestCtx.getComponentService(componentID);
        
        // Validation runs only when the component requires it. A failed validation skips the
        // operation, leaving only the recorded errors.
        boolean succeeded = !service.requiresValidationForOperation(operation) ||
                            validateRequestDataForComponent(componentID, operation);
        if (succeeded) {
            service.performOperation(operation);
        }
    }
}
