/*
 * Encodes and parses fixed binary protocol headers by reflection over fields tagged with
 * CommAnnonation. Every method first orders a class's declared fields by annotation position
 * through bubbleSort, then walks them. writeConfig emits each value through a big-endian
 * DataOutputStream, and the readConfig pair fill a header from a DataInputStream in the same
 * order. The getters return the first field whose annotation name matches a protocol constant.
 * Only fields declared by the chosen class are seen, never inherited ones, and every declared
 * field must carry the annotation.
 */
package cn.zalvovo.wifi.comm.protocol.entity;

import cn.zalvovo.wifi.comm.constant.Configuration;
import cn.zalvovo.wifi.comm.log.Logger;
import cn.zalvovo.wifi.comm.protocol.DataType;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public abstract class ConfigModel {
    /**
     * Returns the values of classModel's fields, taken from model, as bytes in position order.
     * Byte, short and int tags write 1, 2 and 4 bytes; both string tags write the string's own
     * bytes with no padding to the annotation length. A tag that matches no branch writes nothing.
     */
    public  byte[] writeConfig(Class<?> classModel, ConfigModel model) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(baos);
        // Sorting is needed because getDeclaredFields returns fields in no guaranteed order.
        Field[] fields = this.bubbleSort(classModel.getDeclaredFields());
        int count = fields.length;

        for(int index = 0; index < count; ++index) {
            Field f = fields[index];

            // A reflection or write error is printed and the loop goes on, so that field is left
            // out and every later field shifts earlier in the output.
            try {
                Object object = f.get(model);
                CommAnnonation annotation = f.getAnnotation(CommAnnonation.class);
                String type = annotation.type();
                if(type.equalsIgnoreCase(DataType.getType(DataType.BYTE))) {
                    Logger.d("writeConfig:" + object);
                    os.writeByte(((Byte)object).byteValue());
                } else if(type.equalsIgnoreCase(DataType.getType(DataType.INT))) {
                    Logger.d("writeConfig:" + object);
                    os.writeInt(((Integer)object).intValue());
                } else if(type.equalsIgnoreCase(DataType.getType(DataType.STRING))) {
                    Logger.d("writeConfig:" + object);
                    // writeBytes keeps only the low eight bits of each char, while the bytes tag
                    // below encodes with the platform default charset.
                    os.writeBytes(object.toString());
                } else if(type.equalsIgnoreCase(DataType.getType(DataType.SHORT))) {
                    Logger.d("writeConfig:" + object);
                    os.writeShort(((Short)object).shortValue());
                } else if(type.equalsIgnoreCase(DataType.getType(DataType.BYTES))) {
                    Logger.d("writeConfig:" + object);
                    os.write(object.toString().getBytes());
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // DataOutputStream keeps no buffer of its own, so baos already holds every byte without a
        // flush.
        return baos.toByteArray();
    }

    /**
     * Fills outModel's declared fields from is, in position order. A "string" type field has no
     * branch here and consumes nothing. An IOException, such as end of stream before the header
     * is whole, is passed on to the caller.
     */
    public OldResponseHeadModel readConfig(DataInputStream is, OldResponseHeadModel outModel) throws IOException {
        // getFields counts public fields including inherited ones, so this count can differ from
        // the declared fields read below.
        Logger.d("readConfigoutModel:" + outModel.getClass().getFields().length);
        // The runtime class of outModel decides the layout: for an OldResponseHeadModel that is
        // its own six fields, 1+2+4+4+4+35 = 50 bytes, and the inherited fields stay untouched.
        Field[] fields = this.bubbleSort(outModel.getClass().getDeclaredFields());

        try {
            int count = fields.length;

            for(int index = 0; index < count; ++index) {
                Field field = fields[index];
                CommAnnonation annotation = field.getAnnotation(CommAnnonation.class);
                String type = annotation.type();
                int value;
                if(type.equalsIgnoreCase(DataType.getType(DataType.BYTE))) {
                    // readByte is signed, so a wire byte 0xFF becomes -1 here and is stored back
                    // as the same byte.
                    value = is.readByte();
                    Logger.d("readConfig:" + value);
                    field.set(outModel, Byte.valueOf((byte)value));
                } else if(type.equalsIgnoreCase(DataType.getType(DataType.INT))) {
                    value = is.readInt();
                    Logger.d("readConfig:" + value);
                    field.set(outModel, Integer.valueOf(value));
                } else if(type.equalsIgnoreCase(DataType.getType(DataType.SHORT))) {
                    value = is.readShort();
                    Logger.d("readConfig:" + value);
                    field.set(outModel, Short.valueOf((short)value));
                } else if(type.equalsIgnoreCase(DataType.getType(DataType.BYTES))) {
                    byte[] bytes = new byte[annotation.length()];
                    // Reads until all length bytes are in; an earlier end of stream throws.
                    is.readFully(bytes);
                    Logger.d("readConfig:" + bytes.length);
                    // Padding bytes are kept as characters; nothing is trimmed.
                    field.set(outModel, new String(bytes));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return outModel;
    }

    public ResponseHeadModel readConfig(DataInputStream is) throws IOException {
        // Always reads the five ResponseHeadModel fields, 1+2+4+4+39 = 50 bytes, into a new
        // instance, whatever subclass this is.
        ResponseHeadModel outModel = new ResponseHeadModel();
        Logger.d("readConfigoutModel:" + outModel.getClass().getFields().length);
        Field[] fields = this.bubbleSort(ResponseHeadModel.class.getDeclaredFields());

        try {
            int count = fields.length;

            for(int index = 0; index < count; ++index) {
                Field field = fields[index];
                CommAnnonation annotation = field.getAnnotation(CommAnnonation.class);
                String type = annotation.type();
                int value;
                if(type.equalsIgnoreCase(DataType.getType(DataType.BYTE))) {
                    value = is.readByte();
                    Logger.d("readConfig:" + value);
                    field.set(outModel, Byte.valueOf((byte)value));
                } else if(type.equalsIgnoreCase(DataType.getType(DataType.INT))) {
                    value = is.readInt();
                    Logger.d("readConfig:" + value);
                    field.set(outModel, Integer.valueOf(value));
                } else if(type.equalsIgnoreCase(DataType.getType(DataType.SHORT))) {
                    value = is.readShort();
                    Logger.d("readConfig:" + value);
                    field.set(outModel, Short.valueOf((short)value));
                } else if(type.equalsIgnoreCase(DataType.getType(DataType.BYTES))) {
                    byte[] bytes = new byte[annotation.length()];
                    is.readFully(bytes);
                    Logger.d("readConfig:" + bytes.length);
                    field.set(outModel, new String(bytes));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return outModel;
    }

    /**
     * The runtime type picks the field list. Any RequestHeadModel, subclasses included, uses the
     * RequestHeadModel fields, so an OldRequestHeadModel returns the parent's actionId rather than
     * its own field of that name; getActionId(Class) reaches the subclass field. Returns -1 if no
     * field is named actionId, ignoring case.
     */
    public short getActionId() {
        Field[] fields = null;

        if((this instanceof RequestHeadModel)) {
            fields = this.bubbleSort(RequestHeadModel.class.getDeclaredFields());
        } else if(this instanceof ResponseHeadModel) {
            fields = this.bubbleSort(ResponseHeadModel.class.getDeclaredFields());
        }

        // For a model of neither type fields stays null; the exception from fields.length is
        // caught and -1 returned.
        try {
            int count = fields.length;

            for(int index = 0; index < count; ++index) {
                Field field = fields[index];
                CommAnnonation annotation = field.getAnnotation(CommAnnonation.class);
                if(annotation.name().equalsIgnoreCase(Configuration.Protocol.ACTIONID)) {
                    // The matching field must hold a short; any other type throws
                    // ClassCastException, which is caught and gives -1.
                    return ((Short)field.get(this)).shortValue();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Searches className's declared fields but reads them on this, so className must be this class
     * or one of its supertypes; otherwise field.get throws and -1 is returned.
     */
    public short getActionId(Class<?> className) {
        Field[] fields = this.bubbleSort(className.getDeclaredFields());

        try {
            int count = fields.length;

            for(int index = 0; index < count; ++index) {
                Field field = fields[index];
                CommAnnonation annotation = field.getAnnotation(CommAnnonation.class);
                if(annotation.name().equalsIgnoreCase(Configuration.Protocol.ACTIONID)) {
                    return ((Short)field.get(this)).shortValue();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * -1 also stands for not found or failed, so a stored encryptMode of -1 cannot be told apart
     * from a missing one.
     */
    public byte getEncryptMode(Class<?> className) {
        Field[] fields = this.bubbleSort(className.getDeclaredFields());

        try {
            int count = fields.length;

            for(int index = 0; index < count; ++index) {
                Field field = fields[index];
                CommAnnonation annotation = field.getAnnotation(CommAnnonation.class);
                if(annotation.name().equalsIgnoreCase(Configuration.Protocol.ENCRYPTMODE)) {
                    return ((Byte)field.get(this)).byteValue();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Chooses the field list by runtime type as getActionId() does, with the same -1 fallback.
     */
    public byte getEncryptMode() {
        Field[] fields = null;

        if((this instanceof RequestHeadModel)) {
            fields = this.bubbleSort(RequestHeadModel.class.getDeclaredFields());
        } else if(this instanceof ResponseHeadModel) {
            fields = this.bubbleSort(ResponseHeadModel.class.getDeclaredFields());
        }

        try {
            int count = fields.length;

            for(int index = 0; index < count; ++index) {
                Field field = fields[index];
                CommAnnonation annotation = field.getAnnotation(CommAnnonation.class);
                if(annotation.name().equalsIgnoreCase(Configuration.Protocol.ENCRYPTMODE)) {
                    return ((Byte)field.get(this)).byteValue();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Returns the int of the first field whose annotation name is contained in
     * Configuration.Protocol.RESULT. A match that is not an int logs the error and gives -1, and
     * no match also gives -1.
     */
    public int getResponseResultCode(Class<?> className) {
        Field[] fields = this.bubbleSort(className.getDeclaredFields());

        try {
            int count = fields.length;

            for(int index = 0; index < count; ++index) {
                Field field = fields[index];
                CommAnnonation annotation = field.getAnnotation(CommAnnonation.class);
                if(Configuration.Protocol.RESULT.contains(annotation.name())) {
                    return ((Integer)field.get(this)).intValue();
                }
            }
        } catch (Exception e) {
           Logger.e(e);
        }

        return -1;
    }

    /**
     * Field list chosen by runtime type as in getActionId().
     */
    public int getResponseResultCode() {
        Field[] fields = null;

        if((this instanceof RequestHeadModel)) {
            fields = this.bubbleSort(RequestHeadModel.class.getDeclaredFields());
        } else if(this instanceof ResponseHeadModel) {
            fields = this.bubbleSort(ResponseHeadModel.class.getDeclaredFields());
            Logger.d("=============" + ResponseHeadModel.class.getDeclaredFields().length);
        }

        try {
            int count = fields.length;

            for(int index = 0; index < count; ++index) {
                Field field = fields[index];
                CommAnnonation annotation = field.getAnnotation(CommAnnonation.class);
                if(Configuration.Protocol.RESULT.contains(annotation.name())) {
                    return ((Integer)field.get(this)).intValue();
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        return -1;
    }

    /**
     * Exchange sort in place by ascending position: slot i is compared with each later slot and
     * swapped when its position is larger. Positions [2,0,1]: i=0 swaps with j=1, giving [0,2,1];
     * i=1 swaps with j=2, giving [0,1,2]. Returns the array it was given. Equal positions can
     * still change order: [2a,2b,1] ends as [1,2b,2a]. A field without the annotation makes
     * getAnnotation return null and this throws.
     */
    private Field[] bubbleSort(Field[] fields) {
        for(int i = 0; i < fields.length - 1; ++i) {
            for(int j = i + 1; j < fields.length; ++j) {
                Field temp = null;
                int position_i = fields[i].getAnnotation(CommAnnonation.class).position();
                int position_j = fields[j].getAnnotation(CommAnnonation.class).position();
                if(position_i > position_j) {
                    temp = fields[i];
                    fields[i] = fields[j];
                    fields[j] = temp;
                }
            }
        }

        return fields;
    }
}
