/*
 * Enumerates known file extensions and a few generic kinds, each tied at construction to one
 * FileCategoryEnum, and maps them to drawable resource ids for small and large thumbnails and type
 * icons. Static helpers scan all constants to find the extensions of a category or an extension by
 * name. Every constant is given a non-null category, so the category switches never see null.
 */
package com.mirovex.android.heartybit.tool.model;

import com.mirovex.android.heartybit.R;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Represents the file extension.
 *
 */
public enum FileExtensionEnum implements Serializable{
    //Office
    office(FileCategoryEnum.office), doc(FileCategoryEnum.office), docx(FileCategoryEnum.office), docm(FileCategoryEnum.office), dotx(FileCategoryEnum.office), dot(FileCategoryEnum.office),
    xlsx(FileCategoryEnum.office), xls(FileCategoryEnum.office), xlsm(FileCategoryEnum.office), xltx(FileCategoryEnum.office), xlt(FileCategoryEnum.office),
    pptx(FileCategoryEnum.office), pptm(FileCategoryEnum.office), ppt(FileCategoryEnum.office), potx(FileCategoryEnum.office), potm(FileCategoryEnum.office), pot(FileCategoryEnum.office), ppsx(FileCategoryEnum.office),
    //Image
    image(FileCategoryEnum.image), jpg(FileCategoryEnum.image), png(FileCategoryEnum.image), tif(FileCategoryEnum.image), tiff(FileCategoryEnum.image), jpeg(FileCategoryEnum.image),
    bmp(FileCategoryEnum.image), gif(FileCategoryEnum.image), webImage(FileCategoryEnum.image),
    //Pdf
    pdf(FileCategoryEnum.pdf),
    //Video
    webVideo(FileCategoryEnum.video),
    //Web
    web(FileCategoryEnum.web),
    htmlFile(FileCategoryEnum.web),
    //Audio
    caf(FileCategoryEnum.audio), 
    m4a(FileCategoryEnum.audio),
    aac(FileCategoryEnum.audio),
    mp3(FileCategoryEnum.audio),
    wav(FileCategoryEnum.audio),
    //quickcore
    report(FileCategoryEnum.quickcore),
    //unknown
    unknown(FileCategoryEnum.none);
    
    /**
     * Set once by the constructor and never changed afterwards.
     */
    private FileCategoryEnum fileCategory = null;
    
    private FileExtensionEnum(FileCategoryEnum fileCategory){
        this.fileCategory = fileCategory;
    }

    public FileCategoryEnum getFileCategory(){
        return this.fileCategory;
    }
    
    /**
     * @returns the drawable resource id, if not found, will return a loading resource id.
     */
    public int getSmallThumbResId(){
        // Switches on the category first, then on the constant for office: xls is office, so the
        // inner switch returns R.drawable.excel; the office constant itself and every image,
        // video, web, audio, quickcore or unknown constant fall to R.drawable.loading.
        switch(this.getFileCategory()){
        case office:
            switch(this){
            case doc:
            case docx:
            case docm:
            case dotx:
            case dot:
                return R.drawable.word;
            case xlsx:
            case xls:
            case xlsm:
            case xltx:
            case xlt:
                return R.drawable.excel;
            case pptx:
            case pptm:
            case ppt:
            case potx:
            case potm:
            case pot:
            case ppsx:
                return R.drawable.ppt;
            default:
                return R.drawable.loading;
            }
        // pdf is the only constant in the pdf category, so this branch serves it alone.
        case pdf:
            return R.drawable.pdf;
        default:
            return R.drawable.loading;
        }
    }
    
    
    /**
     * @returns the drawable resource id, if not found, will return a loading resource id.
     */
    public int getLargeThumbResId(){
        // Makes the same two-level choice as getSmallThumbResId but picks the flipper_thumbnail
        // drawables: docx goes to office, then word, giving R.drawable.flipper_thumbnail_word.
        switch(this.getFileCategory()){
        case office:
            switch(this){
            case doc:
            case docx:
            case docm:
            case dotx:
            case dot:
                return R.drawable.flipper_thumbnail_word;
            case xlsx:
            case xls:
            case xlsm:
            case xltx:
            case xlt:
                return R.drawable.flipper_thumbnail_excel;
            case pptx:
            case pptm:
            case ppt:
            case potx:
            case potm:
            case pot:
            case ppsx:
                return R.drawable.flipper_thumbnail_ppt;
            default:
                return R.drawable.loading;
            }
        case pdf:
            return R.drawable.flipper_thumbnail_pdf;
        default:
            return R.drawable.loading;
        }
    }
    
    /**
     * 
     * @return return the resource drawable id for this extension type
     */
    public int getTypeRes(){
        // Unlike the thumbnail methods, this switches on the constant directly and falls back to
        // -1 rather than a loading drawable; web and webVideo have icons here, while htmlFile, jpg
        // and the office constant return -1.
        int res = -1;
        switch(this){
        case pdf:
            res = R.drawable.file_type_pdf;
            break;
        case doc:
        case docx:
        case docm:
        case dotx:
        case dot:
            res = R.drawable.file_type_word;
            break;
        case xlsx:
        case xls:
        case xlsm:
        case xltx:
        case xlt:
            res = R.drawable.file_type_excel;
            break;
        case pptx:
        case pptm:
        case ppt:
        case potx:
        case potm:
        case pot:
        case ppsx:
            res = R.drawable.file_type_ppt;
            break;
        case web:
            res = R.drawable.file_type_web;
            break;
        case webVideo:
            res = R.drawable.file_type_video;
            break;
        default:
            res = -1;
            break;
        }
        return res;
    }

    
    /**
     * Get the extensions for the specified category.
     * @param category
     * @return the extensions of the category
     */
    public static Set<FileExtensionEnum> getFileExtensions(FileCategoryEnum category){
        // Builds a fresh set by a linear scan of values(); document has no extensions and gives an
        // empty set, as does null, since no constant's category equals it.
        Set<FileExtensionEnum> set = new HashSet<FileExtensionEnum>();
        for(FileExtensionEnum extension : FileExtensionEnum.values()){
            if(extension.getFileCategory().equals(category)){
                set.add(extension);
            }
        }
        return set;
    }
    
    /**
     * @returns the FileExtensionEnum instance by specified name, null if match is not found.
     * @param name
     * @return the enum by name
     */
    public static FileExtensionEnum getExtension(String name){
        // Case-insensitive match on the constant name where the first hit wins: "DOCX" gives docx
        // and "webimage" gives webImage, while null or an unknown name returns null.
        for(FileExtensionEnum extension : FileExtensionEnum.values()){
            if(extension.toString().equalsIgnoreCase(name)){
                return extension;
            }
        }
        return null;
    }
}
