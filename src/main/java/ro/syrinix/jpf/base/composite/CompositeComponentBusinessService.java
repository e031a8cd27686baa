package ro.syrinix.jpf.base.composite;

import org.apache.struts.action.ActionMessages;

/**
 * Interfata abstracta a tuturor activitatilor unei componente a unei
 * inregistrari compozite.
 * In toate implementarile se recomanda interogarea clasei
 * {@link CompositeSessionCtx}
 * unde e cazul.
 */
public interface CompositeComponentBusinessService {
    
    /**
     * Efectueaza operatiile preliminare initializarii componentei
     * pentru operatia de adaugare.
     * @return <code>true</code> daca operatiile preliminare au reusit
     */
    public boolean initNew();    
    

    /**
     * Determina daca datele componentei sunt incarcate.
     * @return <code>true</code> daca datele au fost incarcate
     */
    public boolean isLoaded();

    
    /**
     * Incarca datele componentei.
     */
    public void load();

    
    /**
     * Descarca datele incarcate ale componentei, eliberand
     * resursele ocupate.
     */
    public void unload();


    /**
     * Valideaza datele componentei.
     * @return <code>true</code> daca validarea reuseste
     */
    public boolean validate();
    

    /**
     * Efectueaza operatiile preliminare salvarii datelor.
     * @return <code>true</code> daca operatiile prealabile au reusit
     */
    public boolean prepareForSave();

    
    /**
     * Determina daca componenta cere operatii suplimentare
     * de actualizare.
     * @return <code>true</code> daca componenta cere actualizari
     */
    public boolean requiresExtraUpdates();

    
    /**
     * Determina daca actualizarea suplimentara a componentei cere
     * validare.<br>
     * Se apeleaza numai daca <code>requiresExtraUpdates</code> a returnat
     * <code>true</code>, inainte sa se solicite actualizarea componentei.
     * @return <code>true</code> daca actualizarea componentei cere validari
     */
    public boolean requiresValidationForExtraUpdate();
    
    
    /**
     * Efectueaza validari suplimentare ale proprietatilor din request
     * pentru actualizarea suplimentara a componentei.
     * @param errors lista de erori in care se adauga noile mesaje de erori
     * create in timpul operatiei
     */
    public void validateRequestPropertiesForExtraUpdate(ActionMessages errors);
    
    
    /**
     * Efectueaza actualizarile suplimentare necesare componentei.
     * @return <code>true</code> daca actualizarile au reusit
     * @see CompositeComponentBusinessService#validate
     */
    public boolean performExtraUpdate();
    
    
    /**
     * Determina daca o comanda pentru o componenta cere validari pentru
     * datele specifice acesteia.
     * @param operation comanda
     * @return <code>true</code> daca comanda pentru componenta cere validari
     */
    public boolean requiresValidationForOperation(String operation);
    
    
    /**
     * Determina prefixul folosit pentru reguli de validarea standard a
     * campurilor unui formular pentru o operatie.
     * @param operation operatia pentru care se cer reguli de validare
     * @return prefixul daca exista, altfel <code>null</code>
     */
    public String getValidationRulesPrefixForOperation(String operation);
    
    
    /**
     * Efectueaza validari suplimentare ale proprietatilor din request
     * pentru o operatie.
     * @param operation operatia pentru care se cer validari
     * @param errors lista de erori in care se adauga noile mesaje de erori
     * create in timpul operatiei
     */
    public void validateRequestPropertiesForOperation(
            String operation, ActionMessages errors
    );
    
    
    /**
     * Efectuaza o comanda specifica componentei.
     * @param operation comanda de efectuat
     */
    public void performOperation(String operation);
    
    
    /**
     * Incarca datele necesare pentru prezentarea componentei in curs de
     * randare, cum sunt optiunile afisabile in drop-down lists.
     */    
    public void preparePresentationData();
    
    
    /**
     * Pregateste dictionarele de date ale componentei.
     */
    void prepareDataDictionary();
}
