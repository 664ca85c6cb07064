/*
 * Holds one beneficiary row as plain strings: the list screen's JSON parsing fills it through
 * setters, and getters read it back, for example in the search filter. Every field starts null and
 * stays null unless its setter is called, so readers must expect null for any key the server
 * response left out. The fields cover several payee kinds side by side (bank account, mobile and
 * MMID, Aadhaar, recharge operator and subscriber). A row holds only what its response item
 * carried. The list also appends one item with only rowType set, to mark a non-data row.
 */
package com.ixrelor.mconnectnz.beneficiary;

public class BeneficiaryItem {

    private String bankName;
    private String accountType;
    private String address1;
    private String address2;
    private String accountNumber;
    private String beneficiaryName;
    /**
     * Filled from the part of BENEFICIARY_ID before the first "@@@"; the part after it goes to
     * masterId, so the two are always set together or not at all.
     */
    private String beneficiaryId;
    private String ifsc;
    /**
     * Null for every row built from server data; the list screen sets "1" only on the single
     * trailing item it appends after the data rows.
     */
    private String rowType;

    private String masterId;
    private String branchName;
    private String circleId;

    private String transferType;
    private String payeeAadhar;

    private String payeeMobile;
    private String payeeMmid;
    private String payeeMmidType;

    private String operatorId;

    private String subscriberId;
    private String mobileNumber;



    public void setMasterId(String masterId){
        this.masterId = masterId;
    }
    public void setBeneficiaryName(String beneficiaryName){
        this.beneficiaryName = beneficiaryName;
    }
    public void setBranchName(String branchName){
        this.branchName = branchName;
    }
    public void setCircleId(String circleId){
        this.circleId = circleId;
    }
    public void setRowType(String _rowType){
        rowType = _rowType;
    }
    public void setIfsc(String _ifsc){
        ifsc = _ifsc;
    }
    public void setPayeeMmid(String _mmid){
        payeeMmid = _mmid;
    }
    public void setPayeeMmidType(String _mmidType){
        payeeMmidType = _mmidType;
    }
    public void setPayeeMobile(String _mobile){
        payeeMobile = _mobile;
    }
    public void setMobileNumber(String _mobile){ mobileNumber = _mobile;     }
    public void setBeneficiaryId(String _id){ beneficiaryId = _id;     }
    public void setOperatorId(String _oper){ operatorId = _oper;     }
    public void setSubscriberId(String _id){ subscriberId = _id;     }

    public void setTransferType(String _trfrType){ transferType = _trfrType;     }

    public String getPayeeAadhar(){     return payeeAadhar;    }
    public String getAccountType(){     return accountType;    }
    public String getAddress1(){     return address1;    }
    public String getAddress2(){     return address2;    }
    public String getBankName(){    return bankName;    }
    public String getAccountNumber(){    return accountNumber;    }
    public String getMasterId(){    return masterId;   }
    public String getBeneficiaryName(){    return beneficiaryName;   }
    public String getBranchName(){    return branchName;   }
    public String getCircleId(){    return circleId;   }
    public String getRowType(){ return rowType; }
    public String getIfsc(){    return ifsc;    }
    public String getPayeeMmid(){    return payeeMmid;    }
    public String getPayeeMmidType(){    return payeeMmidType;    }
    public String getPayeeMobile(){    return payeeMobile;    }

    public String getMobileNumber(){    return mobileNumber;   }
    public String getBeneficiaryId(){    return beneficiaryId;   }
    public String getOperatorId(){    return operatorId;   }
    public String getSubscriberId(){    return subscriberId;   }

    public String getTransferType(){    return transferType;   }


    public void setPayeeAadhar(String _pa){      payeeAadhar= _pa;     }
    public void setAccountType(String _actType){      accountType= _actType;     }
    public void setAddress1(String _add){      address1= _add;     }
    public void setAddress2(String _add){      address2= _add;     }


    public void setBankName(String _b){
        bankName = _b;
    }
    public void setAccountNumber(String _b){
        accountNumber = _b;
    }

}
