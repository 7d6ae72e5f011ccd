/*
 * Maps rows of the ORMLite "config" table to parameter records, each keyed by a numeric _id and a
 * country id and holding a string value. getById looks up one record for the current country and
 * falls back to country 1. updateTableWith applies a list of incoming records, deleting or
 * upserting each one. setSingletonConfigFilter and setSingletonComparisonRows each read a fixed
 * set of ids in one query and dispatch every returned row by its id to a setter on a shared
 * singleton, SingletonFilterComparison or SingletonComparisonService. Those singletons carry the
 * values onward. Every static helper fetches its DAO through getDao, which goes through the
 * DatabaseHelper singleton.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Model that represent a configuration parameter.
 */
@DatabaseTable(tableName = "config")
public class Config extends WeplanModel {
  
	/**
	 * Key names for the JSON form of a record; the country key is the short "ic", while its
	 * database column is "id_country".
	 */
	public static final class Json {
	    public static final String PARAMETER = "parameter";
	    public static final String VALUE = "value";
	    public static final String ID_COUNTRY = "ic";
	    public static final String DESCRIPTION = "description";
	   }
	
	public static final String FIELD_PARAMETER = "parameter";
	public static final String FIELD_VALUE = "value";
	public static final String FIELD_ID_COUNTRY = "id_country";
	public static final String FIELD_DESCRIPTION = "description";
	
	//Filters
	public final static int CARRIERS_COMPARISON_FILTER = 17;
	/**
	 * The constants in these groups are values of the _id column, not bit flags; the two singleton
	 * setup methods compare each fetched row's id against them with ==.
	 */
	public final static int COMPANIES_COMPARISON_FILTER = 19;
	public final static int FREELANCE_COMPARISON_FILTER = 18;
	public final static int MB_COMPARISON_FILTER = 20;
	public final static int MINUTES_COMPARISON_FILTER = 31;
	public final static int ADSL_COMPARISON_FILTER = 21;
	public final static int CONTRACTIBLE_COMPARISON_FILTER = 22;
	public final static int PERMANENCE_COMPARISON_FILTER = 33;
	public final static int TOKEN_TIME_OUT = 34;
	public final static int PREPAID_COMPARISON_FILTER = 23;
	public final static int MINUTES_COMPARISON = 30;
	public final static int URL = 25;
	public final static int URL_DEV = 26;
	
	public final static int DAYS_MINIUM_COMP = 27;
	public final static int DAYS_MINIUM_FIRST_PERIOD = 28;
	public final static int COVERAGES_COMPARISON_FILTER = 24;
	public final static int CONNECTION_TIME_OUT = 35;
	public final static int SOCKET_TIME_OUT = 36;
	public final static int INDIVIDUAL_COMPARISON_FILTER = 37;

	public final static int PERMANENCE_COMPARISON = 32;
	public final static int SHOW_PROMOTIONS = 38;

	//Promotions url
	public final static int DEVICE_PROMOTION = 1;
	public final static int WEPLAN_PROMOTION = 2;
  
  /**
   * Ids read by setSingletonComparisonRows, wrapped as a list so they can feed an SQL IN clause.
   */
  private static Integer[] filtersComparisonId = {MINUTES_COMPARISON, PERMANENCE_COMPARISON, DAYS_MINIUM_COMP, DAYS_MINIUM_FIRST_PERIOD};
  private static Iterable<Integer> filtersIdIterableComparison = Arrays.asList(filtersComparisonId);
  
  /**
   * Ids read by setSingletonConfigFilter; the IN query has no ORDER BY, so rows, and therefore the
   * plan-type entries appended from them, may come back in any order.
   */
  private static Integer[] filtersId = {CARRIERS_COMPARISON_FILTER, MB_COMPARISON_FILTER, ADSL_COMPARISON_FILTER, CONTRACTIBLE_COMPARISON_FILTER, PREPAID_COMPARISON_FILTER, COVERAGES_COMPARISON_FILTER, MINUTES_COMPARISON_FILTER, PERMANENCE_COMPARISON_FILTER, INDIVIDUAL_COMPARISON_FILTER, FREELANCE_COMPARISON_FILTER, COMPANIES_COMPARISON_FILTER};
	private static Iterable<Integer> filtersIdIterable = Arrays.asList(filtersId);

	//constants
	public final static int GCM_SENDER_ID = 4;
	public final static int SEND_DATA_HOURS = 8;
	public final static int PARAMETER_ACTIVATED = 1;	
	public final static int SHORT_RETRIES = 1; 
	public final static int LONG_RETRIES = 2;
	public final static int MINUTES_FOR_LONG_RETRY = 3;
	
	/**
	 * Country id used by getById when the current country is unknown or has no row for the
	 * requested config id.
	 */
	private static final int DEFAULT_ID_COUNTRY = 1;

	
	/**
	 * With allowGeneratedIdInsert, a record whose id is non-zero is inserted under that id; the
	 * default 0 lets the database generate one.
	 */
	@DatabaseField(allowGeneratedIdInsert = true, columnName = "_id", generatedId = true)
	private int id = 0;
	
	@DatabaseField(columnName = FIELD_PARAMETER)
	private String parameter;
	
	/**
	 * Defaults to "" rather than null, so getInt on a fresh record returns 0 through its
	 * parse-failure path.
	 */
	@DatabaseField(columnName = FIELD_VALUE)
	private String value = "";
			
	@DatabaseField(columnName = FIELD_ID_COUNTRY)
  private String idCountry;
	
	@DatabaseField(columnName = FIELD_DESCRIPTION)
  private String description;
	
	private int deleted;
	
	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public boolean isDeleted() {
		return deleted == 1;
	}
	
	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
  
	public String getIdCountry() {
		return idCountry;
	}

	public void setIdCountry(String idCountry) {
		this.idCountry = idCountry;
	}
	
  /**
   * Tries the current country first, then DEFAULT_ID_COUNTRY. For example, config 25 with current
   * country 3 and no row (25, 3) returns the row (25, 1).
   */
  public static Config getById(int configId) {
    Timber.d("getById %s", configId);
    Config config = null;
  
    Country currentCountry = Country.getCurrent();
    if (currentCountry!= null) {
     config = Config.getByIdAndCountryId(configId, currentCountry.getId());
    } else {
      Timber.w("No found current country!");
    }
      
    // Also reached when Country.getCurrent() gave null, because config is still null then.
    if (config == null) {
      Timber.i("No found config for current country, get default %s", DEFAULT_ID_COUNTRY);
      config = Config.getByIdAndCountryId(configId, DEFAULT_ID_COUNTRY);
    }

    Timber.d("get config: %s", config.getParameter());
    return config;
  }
    
  /**
   * Runs WHERE _id = configId AND id_country = countryId and returns the first match or null. An
   * SQLException is logged and leaves the list empty, so it ends up as "not found" too.
   */
  public static Config getByIdAndCountryId(int configId, int countryId) {
    Timber.d("getByIdAndCountryId configId: %s countryId: %s", configId, countryId);
    Config config = null;
    
    QueryBuilder<Config, Integer> queryBuilder = Config.getDao().queryBuilder();
    Where<Config, Integer> where = queryBuilder.where();
    // Starting from an empty list means the failure path reaches the isEmpty branch and returns
    // null instead of throwing.
    List<Config> configList = new ArrayList<Config>();
    
    try {
      where.eq("_id", configId).and().eq("id_country", countryId);
      configList = Config.getDao().query(queryBuilder.prepare());
    } catch (SQLException e) {
      Timber.e(e, "Error to obtain config by countryId: %s ", countryId);       
    }
    
    if (!configList.isEmpty()) {
      config = configList.get(0);
    } else {
      Timber.w("No found config for countryId %s", countryId);
    }
    
    return config;
  }

  public static RuntimeExceptionDao<Config, Integer> getDao() {
    return DatabaseHelper.getInstance().getRuntimeExceptionDao(Config.class);
  }
  
  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  /**
   * Parses value as a decimal int and returns 0 when parsing fails, for example "35" gives 35,
   * while "", "3.5" or null give 0.
   */
  public int getInt() {
    int value = 0;
    try {
      value = Integer.parseInt(this.value);
    } catch(Exception e){
    }
    return value;
  
  }
  
  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }
  
  
  /**
   * Deletes each record flagged deleted, or otherwise creates or updates it by id, and sums the
   * rows each call reports. It returns true only when that sum is positive, so a null or empty
   * list returns false. For example, one delete of an absent row (0) plus one insert (1) gives 1,
   * which returns true.
   */
  public static boolean updateTableWith(ArrayList<Config> configsList) {
    boolean isUpdate = false;
    int countRowsAffected = 0;
    RuntimeExceptionDao<Config, Integer> dao = getDao();
  
    if (configsList!= null) {
      for (Config config : configsList) {
        if (config.isDeleted()){
          // delete the config
           countRowsAffected += dao.delete(config);
        } else {
         countRowsAffected += dao.createOrUpdate(config).getNumLinesChanged();
        }
      }
    }
    
    if (countRowsAffected > 0) { 
      isUpdate = true;
    }
        
    return isUpdate;
  }

	/**
	 * A non-empty value is wrapped as an SQL-style list, so "1,3,5" becomes "(1,3,5)"; null or ""
	 * falls back to Carrier.getAllCarriesOficialIds().
	 */
	public static String getFilterCarriers(String value) {
		String carriersFilter; 
		if (value != null && value.compareTo("") !=0)
			carriersFilter = addBrackets(value);
		else
			carriersFilter = Carrier.getAllCarriesOficialIds();
		return carriersFilter;
	}
	
	/**
	 * Splits on commas without trimming, so "a, b" yields ["a", " b"], in the fixed-size list that
	 * Arrays.asList returns; null or "" falls back to Carrier.getAllCoverages().
	 */
	public static List<String> getFilterCoverages(String value) {
		List<String> carriersFilter; 
		if (value != null && value.compareTo("") !=0)
			carriersFilter = Arrays.asList(value.split(","));
		else
			carriersFilter = Carrier.getAllCoverages();
		return carriersFilter;
	}
	
	private static String addBrackets(String listNumbers) {
		return "(" + listNumbers + ")";
	}

	/**
	 * Returns ",N" when value reads as true and size > 0, "N" when it reads as true and size is 0,
	 * and "" otherwise. For example, a true value with N = 4 and size > 0 gives ",4", which callers
	 * append to the current contract type string.
	 */
	public static String getContractType(String value, int numberOfContractType, int size) {
		String contractType = "";
		if (value != null && Utils.stringToBoolean(value) == true) { 
			if (size > 0)
				contractType = "," + Integer.toString(numberOfContractType);
			else
				contractType = Integer.toString(numberOfContractType);
		}
		
		return contractType;
	}

	/**
	 * Copies each stored filter default into SingletonFilterComparison. If the query fails or
	 * returns nothing, only the final plan-type step runs.
	 */
	public static void setSingletonConfigFilter() {
		List<Config> config = new ArrayList<Config>();		
		int totalSize;
		
		try {
			QueryBuilder<Config, Integer> carrierDao = getDao().queryBuilder();
			config = carrierDao.where().in("_id", filtersIdIterable).query();
		} catch (SQLException e) {
			Timber.e(e, "SQL Error setSingletonConfigFilter");
		}	

		// Every row is checked against every id; since _id is the primary key, at most one branch
		// fires per row.
		totalSize = config.size();
		for (int i = 0; i < totalSize; i++) {
			if (config.get(i).getId() == Config.CARRIERS_COMPARISON_FILTER) {
				SingletonFilterComparison.getInstance().setCarriers(Config.getFilterCarriers(config.get(i).value));				
			}
			// The minimum data filter has three sources in order: the measured weighted average
			// when it is above 0, then the current plan's data limit when its type is 3 and its
			// periodicity is 2, then this row's stored value.
			if (config.get(i).getId() == Config.MB_COMPARISON_FILTER) {				
			  long mobileData = InternetData.getMobileDataWeightedAverageInMB();
        if (mobileData > 0) {
          SingletonFilterComparison.getInstance().setMinUserData(String.valueOf(mobileData));

        } else {

          // if don't found internetData, get from current plan
          BasePlan currentPlan = WeplanAccount.getCurrentPlan();
          BaseLimit dataLimit = null;
          if (currentPlan != null) {
            dataLimit = currentPlan.getMostImportantInternetDataLimitOrPrice();
          }

          // update singleton filter to set limit from current search.
          if (dataLimit != null && dataLimit.getType() == 3
            && dataLimit.getPeriodicity() == 2) {
            SingletonFilterComparison.getInstance().setMinUserData(String.valueOf(dataLimit.getMb()));
          } else {
            // don't found limit, set default minimum data filter
            SingletonFilterComparison.getInstance().setMinUserData(config.get(i).getValue());
          }
        }
			} 
			if (config.get(i).getId() == Config.ADSL_COMPARISON_FILTER) {
				SingletonFilterComparison.getInstance().setOnlyWithADSL(Utils.stringToBoolean(config.get(i).getValue()));
			}
			if (config.get(i).getId() == Config.CONTRACTIBLE_COMPARISON_FILTER) {
				SingletonFilterComparison.getInstance().setContrataibleWithWeplan(Utils.stringToBoolean(config.get(i).getValue()));
			}
			if (config.get(i).getId() == Config.PREPAID_COMPARISON_FILTER) {
				SingletonFilterComparison.getInstance().setOnlyPrepaid(Utils.stringToBoolean(config.get(i).getValue()));
			}
			if (config.get(i).getId() == Config.PERMANENCE_COMPARISON_FILTER) {				
		    SingletonFilterComparison.getInstance().setWithoutPermanence(Utils.stringToBoolean(config.get(i).getValue()));
			}
			if (config.get(i).getId() == Config.MINUTES_COMPARISON_FILTER) {
				SingletonFilterComparison.getInstance().setMinUserMinutes(config.get(i).getValue());
			}			
			if (config.get(i).getId() == Config.COVERAGES_COMPARISON_FILTER) {
				SingletonFilterComparison.getInstance().setCoverages(Config.getFilterCoverages(config.get(i).getValue()));
			}
			// The three plan-type rows append codes 1, 4 and 3 through getContractType, passing
			// the current string length so that only entries after the first get a comma. Starting
			// from "", individual true and then companies true give "1" and then "1,3". The string
			// starts from whatever the singleton already holds; this method never clears it.
			if (config.get(i).getId() == Config.INDIVIDUAL_COMPARISON_FILTER) {				
				String typeContract = SingletonFilterComparison.getInstance().getPlanType();
				typeContract = typeContract + Config.getContractType(config.get(i).getValue(), 1, SingletonFilterComparison.getInstance().getPlanType().length());
				SingletonFilterComparison.getInstance().setPlanType(typeContract);
			}
			if (config.get(i).getId() == Config.FREELANCE_COMPARISON_FILTER) {				
				String typeContract = SingletonFilterComparison.getInstance().getPlanType();
				typeContract = typeContract + Config.getContractType(config.get(i).getValue(), 4, SingletonFilterComparison.getInstance().getPlanType().length());
				SingletonFilterComparison.getInstance().setPlanType(typeContract);
			}
			if (config.get(i).getId() == Config.COMPANIES_COMPARISON_FILTER) {				
				String typeContract = SingletonFilterComparison.getInstance().getPlanType();
				typeContract = typeContract + Config.getContractType(config.get(i).getValue(), 3, SingletonFilterComparison.getInstance().getPlanType().length());
				SingletonFilterComparison.getInstance().setPlanType(typeContract);
			}
		}
		
		// An empty plan type after the loop, for example when all three rows read false, becomes
		// "1"; a non-empty one is written back unchanged.
		String contractType = SingletonFilterComparison.getInstance().getPlanType();
		
		if (contractType.length() > 0)
			SingletonFilterComparison.getInstance().setPlanType(contractType);
		else
			SingletonFilterComparison.getInstance().setPlanType(Integer.toString(1));
		
	}
	
  /**
   * Copies the comparison defaults into SingletonComparisonService, parsing the two day counts as
   * ints. It then wraps the service's contract type in brackets, so "1,3" becomes "(1,3)" and an
   * empty value becomes "(1)". The contract type itself is not set from these rows.
   */
  public static void setSingletonComparisonRows() {
    List<Config> config = new ArrayList<Config>();    
    int totalSize;
    
    try {
      QueryBuilder<Config, Integer> carrierDao = getDao().queryBuilder();
      config = carrierDao.where().in("_id", filtersIdIterableComparison).query();
    } catch (SQLException e) {
      Timber.e(e, "SQL error setSingletonConfigFilter");
    } 

    totalSize = config.size();
    for (int i = 0; i < totalSize; i++) {
      if (config.get(i).getId() == Config.PERMANENCE_COMPARISON) {        
         SingletonComparisonService.getInstance().setWithoutPermanence(Utils.stringToBoolean(config.get(i).getValue()));
      }
      if (config.get(i).getId() == Config.MINUTES_COMPARISON) {
        SingletonComparisonService.getInstance().setMinUserMinutes(config.get(i).getValue());
      }     
      if (config.get(i).getId() == Config.DAYS_MINIUM_COMP) {
        SingletonComparisonService.getInstance().setDaysMiniumComp(Integer.parseInt(config.get(i).getValue()));
      }     
      if (config.get(i).getId() == Config.DAYS_MINIUM_FIRST_PERIOD) {
        SingletonComparisonService.getInstance().setDaysMiniumFirstPeriod(Integer.parseInt(config.get(i).getValue()));
      }  
    }
    
    String contractType = SingletonComparisonService.getInstance().getTypeContract();
    
    if (contractType.length() > 0)
      SingletonComparisonService.getInstance().setTypeContract(Config.addBrackets(contractType));
    else
      SingletonComparisonService.getInstance().setTypeContract(Config.addBrackets(Integer.toString(1)));
    
  }

	
	/**
	 * Each of these four predicates only compares this record's id with one constant.
	 */
	public boolean isMinutes() {
		boolean iResultado = false;
		
		if (this.id == Config.MINUTES_COMPARISON)
			iResultado = true;
		
		return iResultado;
	}
	
	public boolean isPermanence() {
		boolean iResultado = false;
		
		if (this.id == Config.PERMANENCE_COMPARISON)
			iResultado = true;
		
		return iResultado;
	}
	
	/**
	 * Compares with DAYS_MINIUM_COMP.
	 */
	public boolean isMiniumDaysFirstMonth() {
		boolean iResultado = false;
		
		if (this.id == Config.DAYS_MINIUM_COMP)
			iResultado = true;
		
		return iResultado;
	}
	
	/**
	 * Compares with DAYS_MINIUM_FIRST_PERIOD.
	 */
	public boolean isMiniumDaysLastPeriod() {
		boolean iResultado = false;
		
		if (this.id == Config.DAYS_MINIUM_FIRST_PERIOD)
			iResultado = true;
		
		return iResultado;
	}
  
  
}
