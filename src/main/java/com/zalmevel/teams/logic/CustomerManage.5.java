package com.zalmevel.teams.logic;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.AttachmentDao;
import com.zalmevel.teams.db.CustomerDao;
import com.zalmevel.teams.db.impl.ICustomerService;
import com.zalmevel.teams.logic.impl.ICustomerManageCallback;
import com.zalmevel.teams.logic.impl.IMemorialDayManageCallback;
import com.zalmevel.teams.logic.service.CustomerService;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.CustomerPropertyType;
import com.zalmevel.teams.model.CustomerPropery;
import com.zalmevel.teams.model.MemorialDayActionMessage;
import com.zalmevel.teams.model.Module;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 客户管理业务处理类
 */
public class CustomerManage extends BaseManage implements ICustomerService {

    /**
     * customerManageCallbacks may be null, so every loop over it checks first.
     */
    private CustomerDao customerDao;
    private CustomerService mCustomerService;
    private List<ICustomerManageCallback> customerManageCallbacks;
    private List<IMemorialDayManageCallback> memorialDayManageCallbacks;
    private EmployeeManage mEmployeeManage;

    /**
     * Parses page.result into customers, stores them in the background, replaces each manager with
     * the local user record, then hands the list to every listener. onApiFinished runs at the end
     * even when json is null, so listeners always see the request close.
     */
    private void dealGetCustomersThroughAdvancedSearchResult(long callBackId, JSONObject json) {
        if (null != json) {
            try {
                JSONObject pageJO = json.getJSONObject("page");
                JSONArray resultJA = pageJO.getJSONArray("result");
                Type modelsType = new TypeToken<ArrayList<Customer>>() {
                }.getType();
                final ArrayList<Customer> customers = new Gson().fromJson(
                        resultJA.toString(), modelsType);
                // AsyncTask.execute runs the insert off the calling thread, so the listener calls
                // below can come before the rows are written. Listeners should not assume the
                // database already holds these customers.
                android.os.AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            insertCustomer(customers);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            Thread.currentThread().interrupt();
                        }
                    }
                });

                // The server's manager object is swapped for the user that mEmployeeManage loads
                // by that id. Customers with no manager, or with an empty manager id, keep what
                // the server sent.
                if (customers != null && customers.size() > 0) {
                    for (int i = 0; i < customers.size(); i++) {
                        if(((Customer)customers.get(i)).getManager() != null) {
                            String userId = ((Customer)customers.get(i)).getManager().getId();
                            if (!TextUtils.isEmpty(userId)) {
                                ((Customer)customers.get(i)).setManager(mEmployeeManage.loadUser(userId));
                            }
                        }
                    }
                }
                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback callback : customerManageCallbacks) {
                        callback.onGetCustomersByAdvancedSearch(callBackId, customers);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                onApiFinished();
            }
        }
        onApiFinished();
    }
    

    /**
     * The request and response run on the io scheduler, and the result handler runs on the main
     * thread. Network errors are only printed, so neither a result callback nor onApiFinished
     * follows them.
     */
    public void restoreCustomerNew(Module module, final long callBackId, final String customerIds){
    	mCustomerService.restoreCustomerNew(customerIds,module.name()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
            	e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
            	dealRestoreCustomerNewResult(customerIds,callBackId,jsonObject);
            }
        });
    }
    
	/**
	 * On success, the whole customerIds string is used as a single id. It is used for the local
	 * restore and also for the one placeholder Customer handed to listeners. If several ids are
	 * joined in that string, listeners still receive one Customer carrying the joined value.
	 */
	private void dealRestoreCustomerNewResult(String customerIds,
			long callBackId, JSONObject json) {
		if (null != json) {
			try {
				String status = json.getString("status");
				// Only the exact status "success" counts. Otherwise the server's msg is shown if
				// present, else the generic failure text. A response without "status" throws, is
				// caught with no message shown, and still reaches onApiFinished.
				if (!TextUtils.isEmpty(status) && status.equals("success")) {
					showMessage(R.string.restore_success);
					restoreDeleteCustomer(customerIds);
					ArrayList<Customer> deleteCustomers = new ArrayList<Customer>();
					Customer ll = new Customer();
					ll.setId(customerIds);
					deleteCustomers.add(ll);
					if (customerManageCallbacks != null) {
						for (ICustomerManageCallback callback : customerManageCallbacks) {
							callback.onRestoreDeletedCustomersSuccess(callBackId,
									deleteCustomers);
						}
					}
				} else if (json.has("msg")) {
					showMessage(json.getString("msg"));
				} else {
					showMessage(R.string.restore_faild);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}
	
    /**
     * A null or empty list ends at once with onApiFinished and sends no request, so listeners
     * still see the call finish. Ids are joined with commas, for example "a1" and "b2" become
     * "a1,b2".
     */
    public void restoreCustomerServer(final long callBackId, final ArrayList<Customer> deleteCustomers){
    	if (null ==deleteCustomers || deleteCustomers.size() < 1) {
    		onApiFinished();
    		return;
    	}
    	ArrayList<String> cids = new ArrayList<String>();
    	for (int i = 0; i < deleteCustomers.size(); i++) {
			cids.add(deleteCustomers.get(i).getId());
		}
    	final String customerIds = TextUtils.join(",", cids);
    	mCustomerService.restoreCustomerServer(false,customerIds).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
            	e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
            	dealRestoreCustomerServerResult(deleteCustomers,callBackId,jsonObject);
            }
        });
    }
    
	/**
	 * On success, each customer is restored locally one by one before listeners are told.
	 * Listeners that read the database afterwards see the restored rows.
	 */
	private void dealRestoreCustomerServerResult(
			ArrayList<Customer> deleteCustomers, long callBackId,
			JSONObject json) {
		if (null != json) {
			try {
				String status = json.getString("status");
				if (!TextUtils.isEmpty(status) && status.equals("success")) {
					showMessage(R.string.restore_success);
					for (int i = 0; i < deleteCustomers.size(); i++) {
						restoreDeleteCustomer(deleteCustomers.get(i).getId());
					}
					if (customerManageCallbacks != null) {
						for (ICustomerManageCallback callback : customerManageCallbacks) {
							callback.onRestoreDeletedCustomersSuccess(callBackId,
									deleteCustomers);
						}
					}
				} else if (json.has("msg")) {
					showMessage(json.getString("msg"));
				} else {
					showMessage(R.string.restore_faild);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

    public void physicalDeletedCustomersServerNew(final long callBackId, final String customerIds,Module module) {
    	mCustomerService.physicalDeletedCustomersServerNew(customerIds, module.name()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
            	e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
            	dealPhysicalDeletedCustomersServerNewResult(customerIds,callBackId,jsonObject);
            }
        });
    }
    
	/**
	 * Mirrors dealRestoreCustomerNewResult, using the physical delete. The joined customerIds
	 * string goes to deletePhysicalCustomer as one id, and listeners get a single placeholder
	 * Customer with that id.
	 */
	private void dealPhysicalDeletedCustomersServerNewResult(
			String customerIds, long callBackId, JSONObject json) {
		if (null != json) {
			try {
				String status = json.getString("status");
				if (!TextUtils.isEmpty(status) && status.equals("success")) {
					showMessage(R.string.delete_completely_success);
					deletePhysicalCustomer(customerIds);
					ArrayList<Customer> deleteCustomers = new ArrayList<Customer>();
					Customer ll = new Customer();
					ll.setId(customerIds);
					deleteCustomers.add(ll);
					if (customerManageCallbacks != null) {
						for (ICustomerManageCallback callback : customerManageCallbacks) {
							callback.onPhysicalDeletedCustomersSuccess(
									callBackId, deleteCustomers);
						}
					}
				} else if (json.has("msg")) {
					showMessage(json.getString("msg"));
				} else {
					showMessage(R.string.delete_fail);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

    /**
     * Same guard as restoreCustomerServer: with nothing to delete, only onApiFinished runs.
     */
    public void physicalDeletedCustomersServer(final long callBackId, final ArrayList<Customer> deleteCustomers) {
    	if (null ==deleteCustomers || deleteCustomers.size() < 1) {
    		onApiFinished();
    		return;
    	}
    	ArrayList<String> cids = new ArrayList<String>();
    	for (int i = 0; i < deleteCustomers.size(); i++) {
			cids.add(deleteCustomers.get(i).getId());
		}
    	final String customerIds = TextUtils.join(",", cids);
    	mCustomerService.physicalDeletedCustomersServer(false,customerIds).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
            	e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
            	dealPhysicalDeletedCustomersServerResult(deleteCustomers,callBackId,jsonObject);
            }
        });
    }
    
	/**
	 * Each listed customer is removed from the local store before listeners get the same list
	 * back.
	 */
	private void dealPhysicalDeletedCustomersServerResult(
			ArrayList<Customer> deleteCustomers, long callBackId,
			JSONObject json) {
		if (null != json) {
			try {
				String status = json.getString("status");
				if (!TextUtils.isEmpty(status) && status.equals("success")) {
					showMessage(R.string.delete_completely_success);
					for (int i = 0; i < deleteCustomers.size(); i++) {
						deletePhysicalCustomer(deleteCustomers.get(i).getId());
					}
					if (customerManageCallbacks != null) {
						for (ICustomerManageCallback callback : customerManageCallbacks) {
							callback.onPhysicalDeletedCustomersSuccess(
									callBackId, deleteCustomers);
						}
					}
				} else if (json.has("msg")) {
					showMessage(json.getString("msg"));
				} else {
					showMessage(R.string.delete_fail);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

    /**
     * Tells every registered listener that a request has ended. The result handlers call it last,
     * after any success or failure message.
     */
    private void onApiFinished(){
        if(customerManageCallbacks != null){
            for(ICustomerManageCallback callback : customerManageCallbacks){
                callback.onApiFinished();
            }
        }
    }

    /**
     * The ICustomerService methods from here on pass straight through to customerDao.
     */
    @Override
    public long insertCustomer(Customer customer) {
        return customerDao.insertCustomer(customer);
    }

    @Override
    public void insertCustomer(ArrayList<Customer> customers) {
        customerDao.insertCustomer(customers);
    }

    @Override
    public long insertContact(Contact contact) {
        return customerDao.insertContact(contact);
    }
    @Override
    public void insertContact(ArrayList<Contact> contacts) {
        customerDao.insertContact(contacts);
    }

    @Override
    public long insertCustomerProperty(CustomerPropery customerPropery) {
        return customerDao.insertCustomerProperty(customerPropery);
    }

    private void deleteCustomerProperty(CustomerPropertyType cType) {
        customerDao.deleteCustomerProperty(cType);
    }

    @Override
    public void insertCustomerProperty(ArrayList<CustomerPropery> customerPropery) {
        customerDao.insertCustomerProperty(customerPropery);
    }

    @Override
    public int updateCustomer(Customer customer) {
        return customerDao.updateCustomer(customer);
    }

    @Override
    public int updateContact(Contact contact) {
        return customerDao.updateContact(contact);
    }

    @Override
    public int updateCustomerProperty(CustomerPropery customerPropery) {
        return customerDao.updateCustomerProperty(customerPropery);
    }

    @Override
    public int deleteLogicCustomer(String customerId) {
        return customerDao.deleteLogicCustomer(customerId);
    }

    @Override
    public int deletePhysicalCustomer(String customerId) {
        return customerDao.deletePhysicalCustomer(customerId);
    }

    @Override
    public int deleteContact(String contactId) {
        return customerDao.deleteContact(contactId);
    }
    @Override
    public int deleteCustomerProperty(CustomerPropery customerPropery) {
        return customerDao.deleteCustomerProperty(customerPropery);
    }

    @Override
    public int clearCustomer(String customerId) {
        return customerDao.clearCustomer(customerId);
    }
    @Override
    public Customer loadCustomer(String customerId) {
        return customerDao.loadCustomer(customerId);
    }
    @Override
    public Contact loadContact(String contactId) {
        return customerDao.loadContact(contactId);
    }
    @Override
    public CustomerPropery loadCustomerPropery(String propertyId) {
        return customerDao.loadCustomerPropery(propertyId);
    }

    /**
     * Same as the five-argument overload with customerName passed as "".
     */
    public ArrayList<Customer> loadCustomers(String userId,
                                             Constants.LoadDataType loadDataType, String id, String loadCount) {
        return customerDao.loadCustomers(userId, "", loadDataType, id,
                loadCount);
    }

    @Override
    public ArrayList<Customer> loadCustomers(String userId, String customerName,
                                             Constants.LoadDataType loadDataType, String id, String loadCount) {
        return customerDao.loadCustomers(userId, customerName, loadDataType, id,
                loadCount);
    }

    @Override
    public Cursor querySuggestionsByContent(String subString) {
        return customerDao.querySuggestionsByContent(subString);
    }

    @Override
    public int clearContact(String contactId) {
        return customerDao.clearContact(contactId);
    }

    @Override
    public ArrayList<Contact> loadContacts(String customerId) {
        return customerDao.loadContacts(customerId);
    }

    @Override
    public ArrayList<CustomerPropery> loadCustomerProperies(
            CustomerPropertyType cType) {
        return customerDao.loadCustomerProperies(cType);
    }

	@Override
	public ArrayList<CustomerPropery> loadCustomerProperies() {
		return customerDao.loadCustomerProperies();
	}

    @Override
    public ArrayList<Contact> loadAllContactsByUserId(String username) {
        return customerDao.loadAllContactsByUserId(username);
    }

    @Override
    public ArrayList<Contact> loadAllContactsByUserId() {
        return customerDao.loadAllContactsByUserId();
    }

    @Override
    public List<Contact> loadFilteredContacts(int type, String username,
                                              String contactName) {
        return customerDao.loadFilteredContacts(type, username, contactName);
    }

    /**
     * Exposes the inherited generateID to callers outside the class hierarchy.
     */
    public long getGenerateID() {
        return generateID();
    }

    @Override
    public void updateCustomer(List<Customer> customerList,
                               List<String> customerIdsOld) {
        customerDao.updateCustomer(customerList, customerIdsOld);
    }

    // 获取未读的客户
    @Override
    public ArrayList<Customer> loadAllUnreadCustomer(String loginUserId,
                                                     int customerType, int limit) {
        return customerDao.loadAllUnreadCustomer(loginUserId, customerType,
                limit);

    }

    /**
     * Any response carrying actionMsg is reported to every listener through onApiPermissionError,
     * whatever its code. With code 102 the local customer row is deleted outright first. Whether
     * the caller treats this as handled is left to the superclass.
     */
    @Override
    protected boolean isApiHasActionMessage(String id, JSONObject json)
            throws JSONException {
        if (json.has("actionMsg")) {
            JSONObject actionMsgJO = json.getJSONObject("actionMsg");
            Gson gson = new Gson();
            ActionMessage actionMsg = gson.fromJson(actionMsgJO.toString(),
                    ActionMessage.class);
            if (actionMsg.getCode() == 102) {
                deletePhysicalCustomer(id);
            }
            if (customerManageCallbacks != null) {
                for (ICustomerManageCallback callback : customerManageCallbacks) {
                    callback.onApiPermissionError(id, actionMsg);
                }
            }
        }
        return super.isApiHasActionMessage(id, json);
    }

    /**
     * Unlike the customer check, code 0 here counts as no error and returns false without
     * notifying anyone. Any other code is reported and returns true, and code 102 also removes the
     * local contact first.
     */
    private boolean checkApiPermissionContact(String id, JSONObject json)
            throws JSONException {

        if (json.has("actionMsg")) {
            JSONObject actionMsgJO = json.getJSONObject("actionMsg");
            Gson gson = new Gson();
            ActionMessage actionMsg = gson.fromJson(actionMsgJO.toString(),
                    ActionMessage.class);
            if (actionMsg.getCode() == 0) {
                return false;
            }
            if (actionMsg.getCode() == 102) {
                deleteContact(id);
            }
            if (customerManageCallbacks != null) {
                for (ICustomerManageCallback callback : customerManageCallbacks) {
                    callback.onApiPermissionError(id, actionMsg);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isExistCustomer(String customerId) {
        return customerDao.isExistCustomer(customerId);
    }

    @Override
    public ArrayList<Customer> loadCustomersByMainline(String customerId) {
        return customerDao.loadCustomersByMainline(customerId);
    }
    @Override
    public int restoreDeleteCustomer(String customerId){
        return customerDao.restoreDeleteCustomer(customerId);
    }

	/**
	 * The file is sent as the multipart part "data" with type multipart/form-data. Errors are only
	 * printed.
	 */
	public void changeUserPhoto(String userId, File attachFile) {
		RequestBody modelFaceImage = RequestBody.create(MediaType.parse("multipart/form-data"), attachFile);
		MultipartBody.Part body = Utility.formatUploadFileBody("data", attachFile, modelFaceImage);

		mCustomerService.changeUserPhoto(userId, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealChangeUserPhotoResult(jsonObject);
			}
		});
	}

	/**
	 * The response's fileObj becomes an Attachment. Listeners are notified before the attachment
	 * is written through AttachmentDao. A response without fileObj throws before any listener is
	 * called.
	 */
	private void dealChangeUserPhotoResult(JSONObject result) {
		if (result != null) {
			try {
				JSONObject obj = result.getJSONObject("fileObj");
				Gson gson = new Gson();
				Attachment bmpF = gson.fromJson(obj.toString(), Attachment.class);
				AttachmentDao attachmentDao = AttachmentDao.getInstance(mContext);
				if (customerManageCallbacks != null) {
					for (ICustomerManageCallback callback : customerManageCallbacks) {
						callback.onChangeUserPhotoSuccess();
					}
				}
				attachmentDao.updateUserLogophoto(bmpF);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void changeCustomerPhoto(final String customerId,File attachFile) {
		RequestBody modelFaceImage = RequestBody.create(MediaType.parse("multipart/form-data"), attachFile);
		MultipartBody.Part body = Utility.formatUploadFileBody("data", attachFile, modelFaceImage);

		mCustomerService.changeCustomerPhoto(customerId,body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealChangeCustomerPhotoResult(customerId,jsonObject);
			}
		});
	}

	/**
	 * A null response is ignored silently. Otherwise the stored customer gets headImg from the
	 * attachment id and headImgSmall from its refId, is saved, and listeners receive the
	 * attachment.
	 */
	private void dealChangeCustomerPhotoResult(String id,JSONObject result) {
        if (null==result) {
        	return;
        }
        try {
            JSONObject obj = result.getJSONObject("fileObj");
            Gson gson = new Gson();
            Attachment bmpF = gson.fromJson(obj.toString(), Attachment.class);
            Customer customer = customerDao.loadCustomer(id);
            // When Gson yields no attachment, the customer is saved with its head images
            // unchanged, and listeners receive null.
            if (bmpF != null) {
                customer.setHeadImg(bmpF.getId());
                customer.setHeadImgSmall(bmpF.getRefId());
            }
            customerDao.updateCustomer(customer);
            if (customerManageCallbacks != null) {
                for (ICustomerManageCallback callback : customerManageCallbacks) {
                    callback.onChangeCustomerImgSuccess(bmpF);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

	/**
	 * Sends the memorial day fields in the order customerid, title, content, date, memorialId. The
	 * parsed result goes to the memorial day listeners.
	 */
	public void upDataMemorialDay(String customerid, String title, String content, String date, String memorialId) {
		mCustomerService.updataMemorialDay(customerid,title,content,date,memorialId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {

			@Override
			public void onCompleted() {}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealUpdateMemorialDayResult(jsonObject);
			}
		});
	}

	/**
	 * optInt and optString make a missing code or message arrive as 0 and "". A response without
	 * actionMsg reaches listeners as an empty message.
	 */
	private void dealUpdateMemorialDayResult(JSONObject result) {
		if (null == result) return;
		MemorialDayActionMessage message = new MemorialDayActionMessage();
		if (result.has("actionMsg")) {
			JSONObject actionMsgJO = result.optJSONObject("actionMsg");
			message.setCode(actionMsgJO.optInt("code"));
			message.setMessage(actionMsgJO.optString("message"));
		}

		if (customerManageCallbacks != null) {
			// Memorial day results go to memorialDayManageCallbacks rather than the customer
			// listeners.
			for (IMemorialDayManageCallback callback : memorialDayManageCallbacks) {
				callback.onUpDateSuccess(message);
			}
		}

	}

	public void getAddMemorialDay(String cutomerId, String title, String comment, String memorialDate) {
		mCustomerService.getAddMemorialDay(cutomerId,title,comment,memorialDate).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealGetAddMemorialDayResult(jsonObject);
			}
		});
	}

	/**
	 * Same parsing as the update handler. When present, "data" is also copied as a string for the
	 * listeners.
	 */
	private void dealGetAddMemorialDayResult(JSONObject result) {
		if (null == result) return;
		MemorialDayActionMessage message = new MemorialDayActionMessage();
		if (result.has("actionMsg")) {
			JSONObject actionMsgJO = result.optJSONObject("actionMsg");
			message.setCode(actionMsgJO.optInt("code"));
			message.setMessage(actionMsgJO.optString("message"));
		}
		if(result.has("data")) {
			message.setData(result.optString("data"));
		}

		if (customerManageCallbacks != null) {
			for (IMemorialDayManageCallback callback : memorialDayManageCallbacks) {
				callback.onSuccesss(message);
			}
		}
	}

	/**
	 * Only memorialId and userId are sent. The outcome reaches the memorial day listeners through
	 * dealDeleteMemorialDayResult.
	 */
	public void deleteMemorialDay(String memorialId, String userId) {
		mCustomerService.deleteMemorialDay(memorialId,userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealDeleteMemorialDayResult(jsonObject);
			}
		});
	}

	/**
	 * Same parsing as the update handler, reported through onDeleteSuccess.
	 */
	private void dealDeleteMemorialDayResult(JSONObject result) {
		if (null == result) return;
		MemorialDayActionMessage message = new MemorialDayActionMessage();
		if (result.has("actionMsg")) {
			JSONObject actionMsgJO = result.optJSONObject("actionMsg");
			message.setCode(actionMsgJO.optInt("code"));
			message.setMessage(actionMsgJO.optString("message"));
		}
		if (customerManageCallbacks != null) {
			for (IMemorialDayManageCallback callback : memorialDayManageCallbacks) {
				callback.onDeleteSuccess(message);
			}
		}
	}

	/**
	 * The module's enum name is sent to the server and also handed to the result handler along
	 * with the response.
	 */
	public void getCustomerDefaultKey(final Module module) {
		mCustomerService.getCustomerDefaultKey(module.name()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealGetCustomerDefaultKeyResult(module, jsonObject);
			}
		});
	}

}
