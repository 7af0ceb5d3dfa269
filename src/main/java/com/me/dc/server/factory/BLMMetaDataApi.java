/*
 * Declares the metadata, repository, configuration, remote-request and alert operations a BLM
 * implementation supplies. Callers get the cached instance through
 * BLMApiFactoryProvider.getBLMMetaDataApi. The metadata methods report failures as SyMException,
 * while persistConfiguration and getCollectionDetails report them as DCAPIException.
 */
package com.me.dc.server.factory;

import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.uac.api.v1.model.DCUser;
import com.me.devicemanagement.framework.server.exception.SyMException;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public interface BLMMetaDataApi
{

    void addOrUpdateMetaData(String customName, long id, String metaInfo) throws SyMException;

    void generateMetaData(Long customerId, String schedulerName, boolean addOrUpdateMetaDataRequired) throws SyMException;

    void addOrUpdateMasterRepository(String action, String type, String customKey, Integer status, Long collectionId) throws SyMException;

    long generateMasterMetaData(Long collectionId) throws SyMException;

    /**
     * Unlike the methods around it, this one declares no checked exception, so implementations
     * cannot throw one from it.
     */
    void addOrUpdateCustomerMetaForAllCustomers(String studyToken);

    void generateCustomerMetaDataForAllCustomers() throws SyMException;

    /**
     * Takes the customer id as a String, while generateCustomerMetaData takes it as a Long.
     */
    void addOrUpdateCustomerMeta(String customerId, long operationType) throws SyMException;

    void generateCustomerMetaData(Long customerId) throws SyMException;

    /**
     * Returns a raw Hashtable, as getCollectionDetails does; callers must know the key and value
     * types themselves.
     */
    Hashtable persistConfiguration(Long collectionId, Map configIdList, DCUser dcUserObject) throws DCAPIException;

    Hashtable getCollectionDetails(Long collectionId, Hashtable configIdList, DCUser dcUserObject) throws DCAPIException;

    boolean getLiveStatusFromNS(long resId) throws IOException;

    boolean isNIOEnabled();

    /**
     * Has the same signature as DCMMetaDataApi.sendRequest. It declares plain Exception, so every
     * caller must catch or rethrow Exception.
     */
    boolean sendRequest(Long resId, int resourceType, Properties remoteOfficeDetails, Boolean useClientTimeOut) throws Exception;

    List getSchedulerList(String element);

    Long getLocalOfficeID();

    Long getDefaultRemoteOfficeId(Long customerId);

    /**
     * Same parameter types as DCMMetaDataApi.updateCollectionMetaDataDuringCGModify, but the
     * second Long is named filterId here and customerId there.
     */
    void updateCollectionMetaDataDuringCGModify(Long collectionId, Long filterId, Properties props);

    /**
     * The two Boolean arguments are positional. DCMMetaDataApi.updateTargetVersion has the same
     * types with differently named Booleans, so check the order when calling either.
     */
    void updateTargetVersion(Long universalBuildVersion, Boolean isNotificationRequired, Boolean isMandatory) throws SyMException;

    /**
     * Declares no checked exception and returns a boxed Long.
     */
    Long addAlert(Long alertRuleId, String alertName, Object input, Long customerId, Long alertSource);
    
    public String getDCGSQLQuery(long collectionId);
}
