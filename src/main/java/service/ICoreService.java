/*
 * Declares one generic operation taking a request, a configuration and a callback typed to the
 * response, which may throw IntegrationException.
 */
package service;

import model.Callback;
import model.Configuration;
import model.IntegrationException;
import model.Request;
import model.Response;

public interface ICoreService<T extends Request, C extends Configuration, R extends Response> {
    void execute(T input, C config, Callback<R> callback) throws IntegrationException;
}
