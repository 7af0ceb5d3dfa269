package com.me.smp.common.api.v1.model;

/**
 * Plain holder for SMTP settings. Every field is a wrapper type, so each one stays null until it
 * is set.
 */
public class SMTPConfigBean {

    private Long id; // Config Id
    
    /**
     * Its value is not used anywhere in this class.
     */
    private Boolean isPasswordModified; // Illustrates SMTP Password Modified
                                        // By User
    
    private String smtpServer; // SMTP Server
    
    private String toAddress; // SMTP To Address
    
    private Long smtpPort; // SMTP Server Port
    
    private String senderName; // SMTP Sender Name
    
    private String senderAddress; // SMTP Sender Email Address
    
    private Boolean isUserValidationRequired; // Illustrates if User Validation
                                             // Required For This SMTP Config Or
                                             // Not
    
    private String smtpUserName; // SMTP UserName
    
    private String smtpPassword; // SMTP Password
    
    /**
     * The code does not check that isTLSEnabled and isSMTPSEnabled are never both true.
     */
    private Boolean isTLSEnabled; // Default configuration uses plain SMTP
                                 // protocol to send emails, but if you would
                                 // prefer to use TLS for encryption
    
    private Boolean isSMTPSEnabled; // Default configuration uses plain SMTP
                                   // protocol to send emails, but if you would
                                   // prefer to use SMTPS for encryption
    
    public Boolean isPasswordModified() {
        return isPasswordModified;
    }
    
    public void setPasswordModified(Boolean isPasswordModified) {
        this.isPasswordModified = isPasswordModified;
    }
    
    public String getSmtpServer() {
        return smtpServer;
    }
    
    public void setSmtpServer(String smtpServer) {
        this.smtpServer = smtpServer;
    }
    
    public String getToAddress() {
        return toAddress;
    }
    
    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }
    
    public Long getSmtpPort() {
        return smtpPort;
    }
    
    public void setSmtpPort(Long smtpPort) {
        this.smtpPort = smtpPort;
    }
    
    public String getSenderName() {
        return senderName;
    }
    
    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }
    
    public String getSenderAddress() {
        return senderAddress;
    }
    
    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }
    
    public Boolean isUserValidationRequired() {
        return isUserValidationRequired;
    }
    
    public void setUserValidationRequired(Boolean isUserValidationRequired) {
        this.isUserValidationRequired = isUserValidationRequired;
    }
    
    public String getSmtpUserName() {
        return smtpUserName;
    }
    
    public void setSmtpUserName(String smtpUserName) {
        this.smtpUserName = smtpUserName;
    }
    
    /**
     * Returns the stored password exactly as it was set.
     */
    public String getSmtpPassword() {
        return smtpPassword;
    }
    
    public void setSmtpPassword(String smtpPassword) {
        this.smtpPassword = smtpPassword;
    }
    
    public Boolean isTLSEnabled() {
        return isTLSEnabled;
    }
    
    public void setTLSEnabled(Boolean isTLSEnabled) {
        this.isTLSEnabled = isTLSEnabled;
    }
    
    public Boolean isSMTPSEnabled() {
        return isSMTPSEnabled;
    }
    
    public void setSMTPSEnabled(Boolean isSMTPSEnabled) {
        this.isSMTPSEnabled = isSMTPSEnabled;
    }
    
    public Long getId() {
        return id;
    }
    
    public void setId(Long id) {
        this.id = id;
    }
}
