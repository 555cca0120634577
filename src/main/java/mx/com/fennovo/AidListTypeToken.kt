/*
 * Keeps the ArrayList<EmvTerminalConfig> element type available to Gson at runtime.
 */
package mx.com.fennovo

import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class AidListTypeToken : TypeToken<ArrayList<EmvTerminalConfig>>()
