/*
 * Declares the EJB home through which a client gets the customers facade. create returns the
 * facade's remote interface and can fail with CreateException or RemoteException.
 */
package ro.syrinix.jpf.example;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

import ro.syrinix.jpf.base.composite.persistence.CompositeFacadeBeanRemoteInterface;

/**
 * EJB 2.1 home of the customers facade.
 */
public interface CustomerFacadeHome extends EJBHome {
    CompositeFacadeBeanRemoteInterface create() throws CreateException, RemoteException;
}
