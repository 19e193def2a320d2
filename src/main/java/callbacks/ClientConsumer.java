/*
 * Callback that receives a Client.
 */
package callbacks;

import core.Client;

public interface ClientConsumer {
    void accept(Client client);
}
