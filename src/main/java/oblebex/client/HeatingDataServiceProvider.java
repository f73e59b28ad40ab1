/*
 * Supplies the remote heating data service to code that needs it, without saying how it is
 * obtained.
 */
package oblebex.client;

import oblebex.modules.heating.services.HeatingDataServiceRemote;

public interface HeatingDataServiceProvider {
    HeatingDataServiceRemote getHeatingDataService();
}
